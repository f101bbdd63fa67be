package jp.tormelin.yomiageehon;
