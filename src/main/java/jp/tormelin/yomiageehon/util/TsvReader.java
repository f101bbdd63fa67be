package jp.tormelin.yomiageehon.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

public class TsvReader {

    /**
     * Reads tab-separated data whose first line holds the column names.
     * Each following non-empty line becomes a map from column name to value.
     */
    public static ArrayList parseTsv(Reader reader) {
        ArrayList arrayList = null;
        try {
            BufferedReader tsvReader = new BufferedReader(reader);
            // Created before any read, so an IOException returns the rows read so far, and input
            // with no header line returns an empty list.
            arrayList = new ArrayList();
            String line = tsvReader.readLine();
            if (line != null) {
                String[] keys = line.split("\t");
                HashMap hashMap = null;
                while ((line = tsvReader.readLine()) != null) {
                    if (line.length() > 0) {
                        hashMap = new HashMap();
                        String[] values = line.split("\t");
                        int i = 0;
                        for (String value: values) {
                            // split drops trailing empty strings, so a row "a\t\t" maps only the
                            // first key; missing or trailing-empty columns are absent from the map
                            // rather than mapped to "", and fields past the header's are dropped.
                            if (i < keys.length) hashMap.put(keys[i], value);
                            i++;
                        }
                        arrayList.add(hashMap);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public static ArrayList parseTsvFile(String fileName) {
        // Stays null when the file cannot be opened, so callers must check for null.
        ArrayList arrayList = null;
        try {
            File file = new File(fileName);
            Reader reader = new FileReader(file);
            arrayList = TsvReader.parseTsv(reader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public static ArrayList parseTsvString(String tsvString) {
        Reader reader = new StringReader(tsvString);
        ArrayList arrayList = TsvReader.parseTsv(reader);
        return arrayList;
    }

}
