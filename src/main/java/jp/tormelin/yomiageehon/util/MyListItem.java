package jp.tormelin.yomiageehon.util;

/**
 * A list row or callback parameter: the same untyped map as MyObjectListItem.
 */
public class MyListItem extends MyObjectListItem {
}
