package com.zenmevel.app.net;
