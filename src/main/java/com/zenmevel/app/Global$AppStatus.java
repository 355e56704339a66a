package com.zenmevel.app;

/**
 * Build stage. isDevBuild and isOfficialBuild compare against appStatus.
 */
enum Global$AppStatus{
        DEV, GRAY, OFFICIAL
    }
