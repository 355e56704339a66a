package com.zenmevel.app.db.table;

/**
 * Declares no fields or methods.
 */
public class StatisticTable$DataWrapper {
}
