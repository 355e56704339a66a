/*
 * Uploads a file through CallServer under a fresh sequence number and reports the outcome as app
 * messages with that number in the response state. handleResponse parses the body as an XResponse
 * and posts 1061 when its code is 0. A body that cannot be parsed goes to handleError as code 111,
 * and a non-zero code goes there as well.
 */
package com.zenmevel.app.engine;

import com.zenmevel.app.XApp;
import com.zenmevel.app.XLog;
import com.zenmevel.app.utils.CommonUtil;
import com.zenmevel.app.xprotocol.CallServer;
import com.zenmevel.data.XRequest;
import com.zenmevel.data.XResponse;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;

import java.io.File;

public class FileEngine extends XEngine {
    /**
     * Holds only the id of the latest upload; upload returns it so the caller can later pass it to
     * cancel.
     */
    private int requestId;

    public static FileEngine getInstance() {
        return (FileEngine) XEngine.getEngine(FileEngine.class);
    }

    public void cancel(int requestId) {
        CallServer.getInstance().cancel(Integer.valueOf(requestId));
    }

    public int upload(File file) {
        requestId = CommonUtil.nextSequence();
        CallServer.getInstance().uploadFile(requestId, this, file, null);
        return requestId;
    }

    @Override
    public void handleResponse(int what, XRequest xRequest, Request request, Response response) {
        XResponse xResponse = XResponse.fromString((String) response.get());
        if (xResponse == null) {
            handleError(what, xRequest, request, 111);
        } else if (xResponse.code == 0) {
            xResponse.state = what;
            XLog.log("file  " + xResponse.toString());
            XApp.sendMessage(1061, xResponse);
        } else {
            handleError(what, xRequest, request, xResponse.code);
        }
    }

    @Override
    public void handleError(int what, XRequest xRequest, Request request, int errcode) {
        XLog.log("file failed " + errcode);
        // Failures always post 1062, with the upload id in state as for 1061.
        XResponse response = new XResponse();
        response.state = what;
        response.code = errcode;
        XApp.sendMessage(1062, response);
    }
}
