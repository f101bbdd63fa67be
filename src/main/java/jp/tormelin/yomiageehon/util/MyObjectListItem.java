/*
 * A raw HashMap marked Serializable, with no members of its own.
 */
package jp.tormelin.yomiageehon.util;

import java.io.Serializable;
import java.util.HashMap;

public class MyObjectListItem extends HashMap implements Serializable {
}
