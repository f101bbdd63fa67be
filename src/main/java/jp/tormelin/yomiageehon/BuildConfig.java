package jp.tormelin.yomiageehon;

public final class BuildConfig {
}
