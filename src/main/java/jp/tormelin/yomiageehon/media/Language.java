/*
 * A serializable type with no fields or methods.
 */
package jp.tormelin.yomiageehon.media;

import java.io.Serializable;

public class Language implements Serializable {
}
