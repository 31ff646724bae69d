/*
 * Stand-in for the WeChat app (com.tencent.mm), a service that is not rebuilt here. The WeChat SDK
 * (the real one, from Maven) starts this entry activity with a request. Like WeChat, it answers
 * with the SDK's own message channel by starting <app package>.wxapi.WXEntryActivity: a sign-in
 * request gets a one-time code, a share or a mini program request gets success. The code comes
 * from the backend stand-in (backend.BackendServer), which plays WeChat's server for the exchange.
 */
package com.tencent.mm.plugin.base.stub;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import backend.BackendServer;

public class WXEntryActivity extends Activity {

    /** The request's command type in the SDK's bundle. */
    private static final String COMMAND_TYPE = "_wxapi_command_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        if (request != null) {
            answer(request);
        }
        finish();
    }

    private void answer(Bundle request) {
        BaseResp resp;
        BaseReq req;
        switch (request.getInt(COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Req auth = new SendAuth.Req(request);
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = BackendServer.wxAuthCode(null);
                authResp.state = auth.state;
                authResp.authResult = true;
                req = auth;
                resp = authResp;
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                req = new SendMessageToWX.Req();
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                req = new WXLaunchMiniProgram.Req();
                resp = new WXLaunchMiniProgram.Resp();
                break;
            default:
                return;
        }
        req.fromBundle(request);
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        Bundle answer = new Bundle();
        resp.toBundle(answer);

        String appPackage = request.getString(ConstantsAPI.APP_PACKAGE);
        String content = request.getString(ConstantsAPI.CONTENT, "");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = appPackage;
        args.targetClassName = appPackage + ".wxapi.WXEntryActivity";
        args.bundle = answer;
        args.content = content.replace("sendreq", "sendresp");
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        // Launch mode 1: the channel starts the answer itself rather than through a PendingIntent.
        args.launchMode = 1;
        // The channel builds the answer (with its checksum); WeChat also marks it as its own.
        final Intent[] built = new Intent[1];
        Context channel = new ContextWrapper(this) {
            @Override
            public void startActivity(Intent intent) {
                built[0] = intent;
            }

            @Override
            public void startActivity(Intent intent, Bundle options) {
                built[0] = intent;
            }
        };
        MMessageActV2.send(channel, args);
        if (built[0] != null) {
            built[0].putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            startActivity(built[0]);
        }
    }
}
