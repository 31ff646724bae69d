/*
 * Stand-in for the WeChat app's SDK provider (authority com.tencent.mm.sdk.comm.provider), through
 * which the WeChat SDK 6.8.0 sends a mini program request (path launchWXMiniprogram) instead of
 * starting WeChat's entry activity. Like WeChat, it opens the mini program and answers the app
 * with success, through WXEntryActivity's answer; the host registers it under that authority.
 */
package com.tencent.mm.plugin.base.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WXCommProvider extends ContentProvider {
    public static final String AUTHORITY = "com.tencent.mm.sdk.comm.provider";

    /** The selection arguments of each mini program request, in order (app id, user name, path, ...). */
    public static final List<List<String>> miniProgramRequests = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"launchWXMiniprogram".equals(uri.getLastPathSegment()) || selectionArgs == null) {
            return null;
        }
        miniProgramRequests.add(Arrays.asList(selectionArgs));
        Bundle request = new Bundle();
        request.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM);
        request.putString(ConstantsAPI.APP_PACKAGE, getContext().getPackageName());
        // WeChat opens its own entry activity (package com.tencent.mm), not one of the app.
        Intent open = new Intent().setClassName("com.tencent.mm", WXEntryActivity.class.getName()).putExtras(request);
        getContext().startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MatrixCursor result = new MatrixCursor(new String[]{"retCode"});
        result.addRow(new Object[]{1});
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
