/*
 * Declares an empty final Manifest holder containing an empty nested permission class.
 */
package jp.tormelin.yomiageehon;

public final class Manifest {
    public static final class permission {
    }
}
