/*
 * An empty class with no members.
 */
package jp.tormelin.yomiageehon.util;

public class StringUtil {
}
