/*
 * Asks the server for the newest app version and, when one is listed, hands a download description
 * to the update library so it can offer the update. checkAppUpdate fetches the version record and
 * keeps the first entry of a successful reply. Its second step then either reports false to the
 * listener or builds a ListModel of settings plus a DownloadInfo. isNewerVersion decides whether
 * the library sees a higher version code, and obtainApkUpdateLog turns the memo into a numbered
 * change list. doAppUpdate copies the settings into the library's shared config before starting
 * its check.
 */
package com.nordevo.firereporter.appupdate;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.nordevo.firereporter.network.bean.AppVersionBean;
import com.nordevo.firereporter.network.web.NetworkManager;
import com.pelviren.base.helpers.HandleHelper;
import com.pelviren.base.listeners.OnAsyncHandleListener;
import com.pelviren.base.utils.ComponentListUtils;

import dev.utils.app.AppUtils;

import java.util.List;

public class AppUpdateHelper {

    /**
     * 检查应用版本 是否有新的版本可以更新
     */
    public void checkAppUpdate(OnAsyncHandleListener<Boolean> handleListener) {
        // Delegates with the fixed UI theme value 310; callers that want another theme use the
        // two-argument form.
        this.checkAppUpdate(310, handleListener);
    }

    public void checkAppUpdate(int uiTheme, OnAsyncHandleListener<Boolean> handleListener) {
        // Whatever the first block returns, null included, arrives as dataDTO in the second block,
        // which then drives either the listener or the update library. The exception argument e is
        // not read there.
        new HandleHelper().handle(() -> {
            AppVersionBean appVersionBean = NetworkManager.syncCheckUpdate();
            if (appVersionBean == null) {
                return null;
            }
            List<AppVersionBean.DataDTO> data = appVersionBean.getData();
            AppVersionBean.DataDTO dataDTO = null;
            // Only a status of 0 with at least one entry counts. A null reply, another status or
            // an empty list all yield null, which the second block reports as false.
            if (appVersionBean.getStatus() == 0 && data != null && data.size() > 0) {
                dataDTO = data.get(0);
            }

            return dataDTO;
        }, (dataDTO, e) -> {
            if (dataDTO == null) {
                // Only this branch calls the listener; when an entry exists, the outcome is left
                // to the update library.
                handleListener.onHandle(false, null);
            } else {
                // The model fixes this check's settings: not forced, the given theme, source type
                // 10, no MD5 check and no silent background download.
                ListModel model = new ListModel();
                model.setForceUpdate(false);
                model.setUiTypeValue(uiTheme);
                model.setSourceTypeValue(10);
                model.setCheckFileMD5(false);
                model.setAutoUpdateBackground(false);

                // 最新版本文件数据
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setApkUrl(NetworkManager.getFileServerUrl() + dataDTO.getAppPath());
                // The server's size string must be a plain integer; Long.parseLong throws
                // NumberFormatException otherwise, for example on "12.5".
                downloadInfo.setFileSize(Long.parseLong(dataDTO.getSize()));
                // 设置app版本号
                // The library offers the update when this code is above the installed one: above any
                // code when the version is newer, part by part, than the installed one, else 0.
                downloadInfo.setProdVersionCode(isNewerVersion(dataDTO.getVersionNumber(), AppUtils.getAppVersionName()) ? Integer.MAX_VALUE : 0);
                downloadInfo.setProdVersionName(dataDTO.getVersionNumber());
                // 设置文件MD5校验
                downloadInfo.setMd5Check(null);
                // Follows the model, so it is 0 here because setForceUpdate(false) was called
                // above.
                downloadInfo.setForceUpdateFlag(model.isForceUpdate() ? 1 : 0);
                downloadInfo.setUpdateLog(obtainApkUpdateLog(dataDTO.getMemo()));

                doAppUpdate(model, downloadInfo);
            }
        });
    }

    /**
     * Compares the dot-separated numbers left to right, a missing one counting as 0: 1.10.0 is
     * newer than 1.9.9.
     */
    private static boolean isNewerVersion(String version, String installed) {
        String[] parts = version.split("\\."), installedParts = installed.split("\\.");
        for (int i = 0; i < Math.max(parts.length, installedParts.length); i++) {
            // Each part must be a plain integer; Integer.parseInt throws NumberFormatException on
            // text such as "2-beta".
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int installedPart = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
            if (part != installedPart) {
                // The first unequal part decides: for 1.10.0 against 1.9.9, 10 > 9 gives true. If
                // every part matches, as with 1.2 against 1.2.0, the loop ends and the result is
                // false.
                return part > installedPart;
            }
        }
        return false;
    }

    private String obtainApkUpdateLog(String memo) {
        List<String> stringList = ComponentListUtils.toStringList(memo, "_");
        StringBuilder updateLog = new StringBuilder("");
        // 逐条编号
        for (int i = 0; i < stringList.size(); i++) {
            // Items are numbered from 1 with the 、 separator, and a newline goes only between
            // items. So [a, b] becomes "1、a\n2、b", and an empty list gives an empty string.
            updateLog.append(i + 1).append("、").append(stringList.get(i));

            // 加入换行符
            if (i < stringList.size() - 1) {
                updateLog.append("\n");
            }
        }

        return updateLog.toString();
    }

    private void doAppUpdate(ListModel model, DownloadInfo downloadInfo) {
        // Every setting is written to the library's singleton config before checkUpdate is called,
        // and each later call overwrites these values.
        AppUpdateUtils.getInstance().getUpdateConfig().setUiThemeType(model.getUiTypeValue());
        // 是否有MD5校验
        AppUpdateUtils.getInstance().getUpdateConfig().setNeedFileMD5Check(false);
        // 数据源类型
        AppUpdateUtils.getInstance().getUpdateConfig().setDataSourceType(model.getSourceTypeValue());
        // 是否后台默默下载
        AppUpdateUtils.getInstance().getUpdateConfig().setAutoDownloadBackground(model.isAutoUpdateBackground());
        // 是否显示通知
        if (model.isAutoUpdateBackground()) {
            AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(false);
        } else {
            AppUpdateUtils.getInstance().getUpdateConfig().setShowNotification(true);
        }

        AppUpdateUtils.getInstance().checkUpdate(downloadInfo);
    }

}
