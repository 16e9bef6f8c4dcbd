package com.tencent.qqgame.client.scene;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.dynamicdown.ResumeDownload;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.FileUtil;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.File;

/**
 * A window that downloads an update package to external storage, shows a progress bar and texts,
 * then passes the file to the system package installer. updateMode decides whether finishing or
 * abandoning the update quits the app or returns via showBackUI.
 */
public class UpdateScene extends StudioWindow {
    private static final String TAG                     = "UpdateScene";

    /**
     * With force mode, every exit path (cancel, error confirm, download end) calls quitApp; any
     * other value calls showBackUI instead.
     */
    public static final int     UPDATE_MODE_FORCE       = 1;
    public static final int     UPDATE_MODE_RECOMMEND   = 2;
    private int                 updateMode;

    /**
     * Each dialog is kept in its own field so that itemAction and keyPressed can tell which dialog
     * a button or key came from by comparing references.
     */
    private StudioDialog        checkUpdateDialog;
    private StudioDialog        cancelUpdateDialog;
    private StudioDialog        readExceptionDialog;
    private StudioDialog        installErrorDialog;
    private StudioDialog        connExceptionDialog;

    /**
     * These flags are raised through the public setters and read once per frame in handle, which
     * shows the matching dialog and then lowers the flag.
     */
    private boolean             showConnExceptionDialog;
    private boolean             showReadExceptionDialog;

    /**
     * Counts handle calls up to 3, when initUpdate runs and the counter becomes -1 to stop
     * counting; clearUpdate sets it back to 0, so the whole setup runs again three frames later.
     */
    private int                 frameCounter            = 0;

    private StringItem          info1;
    private StringItem          info2;
    /**
     * Non-null only while a download is running; every stop path also sets it to null, which the
     * checks in handle rely on.
     */
    private ResumeDownload      downLoader               = null;
    private String              downloadUrl;
    private Component           progress;
    /**
     * Holds the directory from getUpdateFile at first, then that directory plus the file name;
     * installSoftWare opens whatever path is here.
     */
    private String              updateFile;

    /**
     * When no project is passed in, the common hall pak is loaded. Scene 4 is the update layout
     * whose layout actions position the texts and the bar in initUpdate.
     */
    public UpdateScene(Project pro, String url, int mode) {
        project = pro;
        if (project == null) {
            loadPakProject("/CommHall.pak");
        }
        loadMapScene(4);

        setUpdateMode(mode);
        setDownloadUrl(url);
    }

    /**
     * Returns false and shows a confirm dialog when the SD card is not accessible. The dialog's OK
     * button is handled in itemAction (Comm.pak scene 4, sprite 0) and leaves the scene.
     */
    private boolean checkUpdateDeviceState() {
        boolean flag = true;
        if (!FileUtil.hasSDCardAcessed()) { // 手机未装备sd卡

            checkUpdateDialog = UtilTools
                    .showComfirmDialog("由于您的手机未装有sd卡，无法直接升级，请手动下载安装包更新，下载请登录http://mobile-games.example/");
            checkUpdateDialog.setCloseDialogKeyEventBack(false);
            checkUpdateDialog.setActionListener(this);
            checkUpdateDialog.setActionSprite(checkUpdateDialog
                    .getSpriteInInLayout(0));

            flag = false;
        }
        return flag;
    }

    /**
     * 清理掉更新
     * 
     */
    private void clearUpdate() {
        // Undoes initUpdate for the retry path: items are removed, the download is stopped and the
        // counter is reset, so handle rebuilds everything and restarts the download.
        if (info1 != null) {
            this.remove(info1);
            info1 = null;
        }
        if (info2 != null) {
            this.remove(info2);
            info2 = null;
        }
        if (progress != null) {
            this.remove(progress);
            progress = null;
        }
        if (downLoader != null) {
            downLoader.stop();
            downLoader = null;
        }
        updateFile = null;
        frameCounter = 0;
        // Marks the whole window for redraw so the removed items disappear.
        addToFreshRect(x, y, width, height);

    }

    /**
     * Kilobytes downloaded are file length times the fraction done over 1024. For example,
     * 2,048,000 bytes at 0.5 gives 1000K. The same fraction also sizes the progress bar.
     */
    private int getDownloadedSizeK() {
        if (downLoader != null)
            return (int) (downLoader.getFileLength() * downLoader.getPercent() / 1024.0f);
        return 0;
    }

    /**
     * 获取升级文件的存放路径
     * 
     * @return 升级文件
     */
    public static String getUpdateFile() {
        // Builds a directory path under the SD root, not a file. Callers append the file name
        // themselves.
        return FileUtil.getSDCardRoot().getPath() + File.separator
                + "QQGameUpdate" + File.separator + "findSame";
    }

    /**
     * Builds the status texts and the progress bar. If the device check passes, it either starts a
     * download or, when a complete copy is already on disk, installs that copy directly.
     */
    private void initUpdate() {
        info1 = new StringItem();
        info1.frontColor = 0xff7b4542;
        info1.unfoucsableColor = 0xffffffff;
        info1.setString("正在下载最新版本， 请稍候");

        Base action = getBaseActionInInLayout(0, 1);
        // Centres the text horizontally: with a window width of 240 and a text width of 100, x is
        // (240-100)>>1 = 70.
        info1.setPosition((getWidth() - info1.getWidth()) >> 1, action.getY());
        this.append(info1);

        info2 = new StringItem();
        info2.frontColor = 0xff7b4542;
        info2.unfoucsableColor = 0xffffffff;

        action = getBaseActionInInLayout(0, 0);
        info2.setPosition((getWidth() - info2.getWidth()) >> 1, action.getY());
        this.append(info2);

        progress = new Component();

        action = getBaseActionInInLayout(0, 3);
        progress.backColor = 0xffffbd49;
        progress.frameColor = 0xffffbd49;
        progress.setPosition(action.getX(), action.getY());
        // The bar starts at zero width with the height of layout action 3; updateProgressStatus
        // widens it in proportion to the download.
        progress.setSize(0, action.getHeight());
        this.append(progress);

        updateProgressStatus(0, 0);

        // 开始下载
        if (checkUpdateDeviceState()) {
            updateFile = getUpdateFile();
            UtilTools.debug(TAG, "updateFile:" + updateFile);

            // false means the file named in the URL already exists and has no ".info" file beside
            // it, so no download is done.
            if (this.isNeedDownload(this.getDownloadUrl(), updateFile)) {
                downLoader = new ResumeDownload(
                        downloadUrl,
                        updateFile,
                        1,
                        null);
                // The path is extended with the name the downloader chose, so the install after
                // the download finishes opens the downloaded file.
                updateFile = updateFile + File.separator
                        + downLoader.getDownLoadFileName();
                downLoader.startDownload();
            } else {
                // 开始安装
                String fileCompeleteName = downloadUrl.substring(
                        downloadUrl.lastIndexOf(File.separator) + 1,
                        downloadUrl.length());
                updateFile = updateFile + File.separator + fileCompeleteName;

                if (!installSoftWare()) {

                    installErrorDialog = UtilTools
                            .showComfirmDialog("安装失败，请退出重试?");
                    installErrorDialog.setCloseDialogKeyEventBack(false);
                    installErrorDialog.setActionListener(this);
                    installErrorDialog.setActionSprite(installErrorDialog
                            .getSpriteInInLayout(0));
                } else {
                    // A started installer leads to quitting the app; a failure instead shows a
                    // confirm dialog whose OK leaves the scene.
                    quitApp();
                }
            }
        }
    }

    /**
     * 安装软件
     * 
     * 
     */
    private boolean installSoftWare() {
        // Sends an ACTION_VIEW intent with the APK MIME type for updateFile. A true result only
        // means startActivity did not throw, not that the install finished; any exception gives
        // false.
        try {
            File file = null;
            try {
                file = new File(updateFile);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (file == null)// 没有找到文件
                return true;

            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

            // The read grant lets the installer open the file URI. NEW_TASK is needed because the
            // intent is started from the context held by QQGameSystem rather than from an
            // activity's own task.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            QQGameSystem.getInstance().getContext().startActivity(intent);
            return true;
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        return false;

    }

    /**
     * The activity must be a QQGameActivity, or the cast throws.
     */
    private void quitApp() {
        ((QQGameActivity) QQGameSystem.getInstance().getActivity()).quitApp();
    }

    /**
     * 设置更新模式
     * 
     * @param mode
     */
    private void setUpdateMode(int mode) {
        this.updateMode = mode;
    }

    /**
     * 显示取消更新对话框
     * 
     */
    private void showCancelUpdateDialog() {

        // A yes/no dialog. In itemAction, Comm.pak scene 3 sprite 0 (no) just disposes it, and
        // sprite 1 (yes) stops the download and leaves the scene.
        cancelUpdateDialog = UtilTools
                .showYesAndNoDialog("是否取消游戏更新?");
        cancelUpdateDialog.setCloseDialogKeyEventBack(false);
        cancelUpdateDialog.setActionSprite(cancelUpdateDialog
                .getSpriteInInLayout(0));

    }

    /**
     * 显示网络异常
     */
    private void showConnExceptionDialog() {
        // hasPopComponent stops a second copy from stacking up if the flag is raised again while
        // the dialog is still shown.
        if (!hasPopComponent(connExceptionDialog)) {

            connExceptionDialog = UtilTools
                    .showComfirmDialog("网络异常，建议更换接入点?");
            connExceptionDialog.setCloseDialogKeyEventBack(false);
            connExceptionDialog.setActionSprite(connExceptionDialog
                    .getSpriteInInLayout(0));

            addToFreshRect(x, y, width, height);
        }

    }

    /**
     * 更新进度条状态
     * 
     * @param downloadedSizeK
     *            已下载的数据量
     */
    private void updateProgressStatus(int downloadedSizeK, float downloadPrecent) {
        // Does nothing until initUpdate has created the items and a download exists. Both sizes
        // are shown in whole kilobytes; the total uses integer division.
        if (info2 != null && progress != null && downLoader != null) {
            info2.setString("已下载" + downloadedSizeK + "K,共"
                    + downLoader.getFileLength() / 1024
                    + "K");
            Base action = getBaseActionInInLayout(0, 0);

            info2.setPosition(((getWidth() - info2.getWidth()) >> 1),
                    action.getY());
            action = getBaseActionInInLayout(0, 3);

            // The bar width is the full layout width times the fraction; a 200-pixel slot at 0.25
            // gives 50.
            progress.setSize((int) (action.getWidth() * downloadPrecent),
                    progress.getHeight());

        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    @Override
    public void handle() {
        super.handle();

        if (frameCounter != -1) {
            frameCounter++;

        }
        if (frameCounter == 3) {
            initUpdate();
            frameCounter = -1;
        }
        if (isShowConnExceptionDialog()) {
            showConnExceptionDialog();
            setShowConnExceptionDialog(false);
        }

        if (isShowReadExceptionDialog()) {
            showReadExceptionDialog();
            setShowReadExceptionDialog(false);
        }

        if (downLoader != null && downLoader.isFinished()) {
            // When the download has finished, the bar and text are set to the full size before the
            // downloader is stopped and cleared.
            updateProgressStatus(
                    (int) (downLoader.getFileLength() / 1024),
                    downLoader.getPercent());
            downLoader.stop();
            downLoader = null;

            if (this.getUpdateMode() == UPDATE_MODE_FORCE) {
                quitApp();
            } else
                showBackUI();

            if (!installSoftWare()) {

                installErrorDialog = UtilTools
                        .showComfirmDialog("安装失败，请退出重试?");
                installErrorDialog.setCloseDialogKeyEventBack(false);
                installErrorDialog.setActionListener(this);
                installErrorDialog.setActionSprite(installErrorDialog
                        .getSpriteInInLayout(0));
            } else {
                quitApp();
            }
        } else {
            // While the download is running, the text and bar are refreshed every frame from the
            // downloader's current fraction.
            if (downLoader != null && this.info2 != null)
                updateProgressStatus(getDownloadedSizeK(), downLoader.getPercent());
        }
    }

    /**
     * Returns false only when the named file exists and its ".info" file does not. A present
     * ".info" file, a missing file, or any exception (which is logged) gives true.
     */
    public boolean isNeedDownload(String url, String path) {
        try {
            String fileCompeleteName = url.substring(url.lastIndexOf(File.separator) + 1, url.length());
            File file = new File(path + File.separator + fileCompeleteName);
            File fileInfo = new File(path + File.separator + fileCompeleteName + ".info");
            if (file.exists() && !fileInfo.exists())
                return false;
        } catch (Exception e) {
            UtilTools.error(TAG, "", e);
        }
        return true;
    }

    public boolean isShowConnExceptionDialog() {
        return showConnExceptionDialog;
    }

    public boolean isShowReadExceptionDialog() {
        return showReadExceptionDialog;
    }

    @Override
    public boolean itemAction(Object item, Component cmp) {
        if (super.itemAction(item, cmp))
            return true;

        if (cmp instanceof StudioWindow) {

            if (((StudioWindow) cmp).getScene() != null) {
                StudioWindow dialog = (StudioWindow) cmp;
                // 获取场景的id
                int sceneId = dialog.getScene().id;
                if (item instanceof Sprite) {
                    Sprite spr = (Sprite) item;

                    if (dialog.getPath() == "/CommHall.pak") {
                        switch (sceneId) {

                        case 4:
                            switch (spr.id) {

                            // 取消更新
                            case 3:
                                showCancelUpdateDialog();
                                return true;
                            }
                            break;
                        }
                        // 更新处理对话框
                    } else if (dialog.getPath() == "/Comm.pak") {
                        switch (sceneId) {
                        // 取消或确认更新
                        case 3:
                            switch (spr.id) {
                            // 否
                            case 0:
                                // "No" on the cancel dialog only closes it. "No" on the
                                // download-error dialog gives up: it stops the download and leaves
                                // by mode.
                                if (dialog == cancelUpdateDialog)
                                    ((StudioDialog) cmp).dispose();
                                else if (dialog == readExceptionDialog) {
                                    readExceptionDialog.dispose();
                                    readExceptionDialog = null;
                                    if (downLoader != null) {
                                        downLoader.stop();
                                        downLoader = null;
                                    }

                                    if (this.getUpdateMode() == UPDATE_MODE_FORCE) {
                                        quitApp();
                                    } else
                                        showBackUI();
                                }
                                return true;
                            case 1:
                                // "Yes" on the cancel dialog stops the download and leaves by
                                // mode. "Yes" on the download-error dialog retries through
                                // clearUpdate, which restarts the setup after three frames.
                                if (dialog == cancelUpdateDialog) {// 是

                                    if (downLoader != null) {
                                        downLoader.stop();
                                        downLoader = null;
                                    }

                                    if (this.getUpdateMode() == UPDATE_MODE_FORCE) {
                                        quitApp();
                                    } else
                                        showBackUI();

                                } else if (dialog == readExceptionDialog) {
                                    readExceptionDialog.dispose();
                                    readExceptionDialog = null;
                                    clearUpdate();
                                }
                                return true;

                            }
                            break;

                        case 4:
                            // 下载异常处理对话框
                            switch (spr.id) {
                            // 确定
                            case 0:
                                // OK on the SD-card, install-error or network dialog always stops
                                // any download and leaves by mode.
                                if (dialog == checkUpdateDialog
                                        || dialog == installErrorDialog
                                        || dialog == connExceptionDialog) {// 是
                                    if (downLoader != null) {
                                        downLoader.stop();
                                        downLoader = null;
                                    }

                                    if (this.getUpdateMode() == UPDATE_MODE_FORCE) {
                                        quitApp();
                                    } else
                                        showBackUI();
                                }

                                return true;

                            }
                            break;
                        }

                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (super.keyPressed(keyCode))
            return true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Component cmp = getPopComponent();

            if (cmp == null){
                showCancelUpdateDialog();
                return true;
            }
                
            if (checkUpdateDialog == cmp || installErrorDialog==cmp) {

                if (this.getUpdateMode() == UPDATE_MODE_FORCE) {
                    quitApp();
                } else
                    showBackUI();
                return true;

            }

        }
        return false;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setShowConnExceptionDialog(boolean showConnExceptionDialog) {
        this.showConnExceptionDialog = showConnExceptionDialog;
    }

    public void setShowReadExceptionDialog(boolean showReadExceptionDialog) {
        this.showReadExceptionDialog = showReadExceptionDialog;
    }

    /**
     * 显示下载出错对话框
     * 
     */
    public void showReadExceptionDialog() {
        // Shows the yes/no retry dialog only if it is not already on screen, then redraws the
        // window.
        if (!hasPopComponent(readExceptionDialog)) {

            readExceptionDialog = UtilTools
                    .showYesAndNoDialog("下载出错，是否重试?");
            readExceptionDialog.setCloseDialogKeyEventBack(false);
            readExceptionDialog.setActionSprite(readExceptionDialog
                    .getSpriteInInLayout(0));

            addToFreshRect(x, y, width, height);
        }
    }

}
