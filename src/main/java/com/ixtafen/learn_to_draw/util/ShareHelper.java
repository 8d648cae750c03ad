/*
 * Shares an image file through an ACTION_SEND chooser. shareTo maps a clicked view id to an
 * analytics event and a target package. shareToApp wraps the file in a FileProvider content URI
 * and pins the intent to a matching installed app, or shows a toast when none matches; the "more"
 * option leaves the intent open to any app.
 */
package com.ixtafen.learn_to_draw.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.colorjoy.learn.to.draw.glow.comics.R;
import com.safedk.android.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class ShareHelper {
    public static void shareTo(int id, Context ctx, String path) {
        // Ids not listed do nothing, with no event logged.
        switch (id) {
            case R.id.share_fb:
                MobclickAgent.onEvent(ctx, "share_fb");
                shareToApp("com.facebook.katana", R.string.facebook_not_install, ctx, path);
                break;
            case R.id.share_ins:
                MobclickAgent.onEvent(ctx, "share_ins");
                shareToApp("com.instagram.android", R.string.ins_not_install, ctx, path);
                break;
            case R.id.share_twi:
                MobclickAgent.onEvent(ctx, "share_twi");
                shareToApp("com.twitter.android", R.string.twi_not_install, ctx, path);
                break;
            case R.id.share_google:
                MobclickAgent.onEvent(ctx, "share_google");
                shareToApp("com.google.android.apps.plus", R.string.google_not_install, ctx, path);
                break;
            case R.id.share_more: {
                MobclickAgent.onEvent(ctx, "share_more");
                shareToApp(null, 0, ctx, path);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 分享到指定的应用
     *
     * @param packageName 应用的包名，如Facebook:com.facebook.katana
     */
    private static void shareToApp(String packageName, int error, Context ctx, String path) {
        boolean isFind = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // The URI comes from FileProvider with the authority in R.string.authorities, so path must
        // lie under a directory that provider exposes.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getResources().getString(R.string.authorities), new File(path)));

        // A null packageName means no target: the chooser lists every app that accepts the image.
        if (null == packageName) {
            isFind = true;
        } else {
            PackageManager packageManager = ctx.getPackageManager();
            // Matching is a substring test on the lowercased package and activity names of apps
            // that handle this intent. The first match wins, and the intent is pinned to its
            // package.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo info : resInfo) {
                    if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName)) {
                        share.setPackage(info.activityInfo.packageName);
                        isFind = true;
                        break;
                    }
                }
            }
        }

        // Only reachable with a non-null packageName, so the 0 passed for "more" never reaches
        // Toast as a resource id.
        if (!isFind) {
            Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
            return;
        }

        // The chooser is shown even when the intent is pinned to one package.
        startActivityLogged(ctx,
                Intent.createChooser(share, ctx.getResources().getString(R.string.share_msg)));
    }
    /**
     * Logs a fixed line, then starts the activity. A null intent is skipped.
     */
    public static void startActivityLogged(Context context, Intent intent){
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent != null){
            context.startActivity(intent);
        }
    }
}
