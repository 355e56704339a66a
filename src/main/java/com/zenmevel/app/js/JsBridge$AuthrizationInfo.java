package com.zenmevel.app.js;

public class JsBridge$AuthrizationInfo {
}
