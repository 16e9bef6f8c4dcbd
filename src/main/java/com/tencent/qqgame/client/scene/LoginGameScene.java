/*
 * Runs the login screen. It builds an account box with a drop-down history list and a password
 * box, and fills both from the records held by UinPwdManager through the shared
 * QQGameSystem.currUinPwd object. On login it checks the input, shows a GaugeScene and sends the
 * login message through the base class. handle() polls each frame for a two-minute timeout. The
 * server's answer comes back through executeLogin. On failure it shows an error and returns to the
 * login scene; on success it saves the account and goes on to quick play, replay or the zone list.
 * Static fields carry the frame counter, the gauge timer and the last logged-in uin across
 * instances.
 */
package com.tencent.qqgame.client.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.client.scene.protocol.LoginGameImp;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.SelectList;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.item.VirtualKeyboard;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * The scene registers itself as the remove, state and input listener of both text fields. Keyboard
 * open and close events therefore reach onVirtualKeyboardOpen and onVirtualKeyboardClose, and text
 * and list events arrive in itemAction with the field or its list as the source.
 */
public class LoginGameScene extends com.tencent.qqgame.client.scene.protocol.LoginGameImp implements VirtualKeyboard.OnStateListener {
    private static final int pwdSpace = 20;
    private static final String TAG = LoginGameScene.class.getSimpleName();
    /**
     * Public and static so another scene can offer it as a soft command. When it comes back
     * through itemAction, the branch for it shows this login scene again.
     */
    public static com.tencent.qqgame.ui.item.StringItem CMD_cancelLogin = new com.tencent.qqgame.ui.item.StringItem("取消");
    /**
     * Counts frames across every LoginGameScene in the process, because it is static. handle()
     * raises it to 2 and then stops. So the screen-size prompt runs only when it is 0 and
     * auto-login only when it reaches 2, never again for later instances.
     */
    public static int counter = 0;
    /**
     * The uin of the last account for which a login key was handled. sendMsg_getLoginKey compares
     * against it so the key is not requested twice for the same account.
     */
    public static long lastLoginSuccessID = 0L;
    /**
     * A millisecond timestamp written on every call to setGaugeState. handle() subtracts it from
     * the current time to detect the 120000 ms login timeout.
     */
    private static long gaugeShowTime;

    /**
     * True from the moment loginAction shows the gauge until a response, a verify page, a timeout
     * or showNotify clears it. handle() only checks the timeout while it is true.
     */
    private static boolean showGaugeScene = false;

    /**
     * Static fields start as false, so the screen-size prompt only appears after
     * loadScreenNoMatchStatus has read the stored flag. That stored flag defaults to true.
     */
    private static boolean askScreenNoMatch;
    private static final String RMS_SCREEN_NOMATCH = "RMS_SCREEN_NOMATCH";
    private static final String KEY_ASKSCREENNOMATCH = "KEY_ASKSCREENNOMATCH";

    /**
     * Placeholder shown in the password box when a saved hash exists. loginAction treats a
     * password of exactly these six characters as "use the stored hash" rather than as typed text.
     */
    private static final String STAR_STR = "******";
    /**
     * Evaluates to 42.
     */
    private static final int spaceH = 2 * 3 * 7;

    /**
     * Set when text reaches the password field while its keyboard is open. It makes loginAction
     * discard the stored hash and hash the typed text instead. It is cleared when an account is
     * loaded and after a successful login.
     */
    private boolean hasModifyPwd;

    private StringItem CMD_menu = new StringItem("菜单");

    private StringItem CMD_login = new StringItem("登 录");

    private StringItem CMD_quit = new StringItem("退出");

    /// 确认退出
    private Object CMD_quit_confirm = new Object();

    /**
     * A separate item from CMD_login so the popup menu and auto-login can be told apart. Both
     * reach loginAction, but only this one records a menu click through Report.
     */
    private StringItem item_login = new StringItem("登 录");

    private StringItem item_clearQQ = new StringItem("清除此QQ号");
    private StringItem item_registerQQ = new StringItem("申请QQ号");

    private StringItem CMD_tryAgain = new StringItem("重试");

    private StringItem CMD_yes = new StringItem("是");

    private StringItem CMD_no = new StringItem("否");

    private InputField pwdEditField;

    /// 删除账号所在列表索引
    private int deleteAccountIndex = -1;

    /// 登录超时
    private StudioDialog loginTimeOutDialog;
    /**
     * 屏幕分辨率不匹配时的对话框
     */
    private StudioDialog screenNoMatchDialog;

    /**
     * Combines digit entry with a drop-down list of saved accounts. openHistoryList fills the
     * list, and its rows come back to itemAction with the list as source.
     */
    private SelectList uidEditField;

    /**
     * Set to true each time any keyboard opens. The first text event from the account field then
     * clears the password and resets it. Only the first keystroke after opening wipes the
     * password, not every keystroke.
     */
    private boolean noInput;
    /// 删除账号
    private StudioDialog deleteAccountDialog;
    /// 所删除的账户uin
    private String deleteAccountUin;

    private StudioDialog quitGameDialog;
    /**
     * Built once, on the first opening of the popup menu, in the same order as the menu.
     * getIndexByComp uses it to give Report.clicMenu a position, and returns -1 until it exists.
     */
    private com.tencent.qqgame.ui.item.Component[] menuRecord = null;

    /**
     * 该构造函数用来初始化整个登陆界面，
     * 包括载入控件、各个监听器。
     */
    public LoginGameScene(Project p) {
        // project must be set before initLoginView, which reads sprites from it. When the caller
        // passes null, loadPakProject supplies the default package instead.
        project = p;
        if (p == null) {
            loadPakProject("/CommHall.pak");
        }
        // Loads scene group 1. itemAction only handles sprite taps from this window when
        // getScene().id is 1.
        loadMapScene(1);
        setFocusChgAction(0, 0);
        initLoginView();
    }

    /**
     * Copies field by field into the shared object instead of replacing the reference, so every
     * holder of QQGameSystem.currUinPwd sees the change. The hasPwdBytes flag is worked out from
     * the array: null or zero length gives false. recordZoneID is not copied. Null input changes
     * nothing.
     */
    private void copyUinPwdToCurr(UinPwd info) {
        if (info != null) {
            QQGameSystem.currUinPwd.uin = info.uin;
            QQGameSystem.currUinPwd.savePwd = info.savePwd;
            QQGameSystem.currUinPwd.password = info.password;
            QQGameSystem.currUinPwd.autoLogin = info.autoLogin;
            QQGameSystem.currUinPwd.pwdBytes = info.pwdBytes;
            QQGameSystem.currUinPwd.autoSelectZone = info.autoSelectZone;
            if (info.pwdBytes != null && info.pwdBytes.length != 0) {
                QQGameSystem.currUinPwd.setHasPwdBytes(true);
            } else {
                QQGameSystem.currUinPwd.setHasPwdBytes(false);
            }
            QQGameSystem.currUinPwd.firstTimeLogin = info.firstTimeLogin;
            QQGameSystem.currUinPwd.headID = info.headID;
            QQGameSystem.currUinPwd.nickName = info.nickName;
        }
    }

    private void dealWithAutoLoginOrQuickPlay() {
        System.out.println("setting_AutoLogin" + ":" + QQGameSystem.currUinPwd.autoLogin + "," + "savePwd" + ":" + QQGameSystem.currUinPwd.savePwd + "," + "ifHasPwdBytes" + ":" + QQGameSystem.currUinPwd.ifHasPwdBytes());
        // Auto-login fires only when all three hold: auto-login on, password saved, and a stored
        // hash present. Going through itemAction(item_login) takes the same path as the menu,
        // including the click report.
        if (QQGameSystem.currUinPwd.autoLogin && QQGameSystem.currUinPwd.savePwd && QQGameSystem.currUinPwd.ifHasPwdBytes()) {
            itemAction(item_login, this);
        }
    }

    private void deleteAllInputFieldStr() {
        setInputFieldStr("", "");
    }

    private void deletePwdData() {
        setInputFieldStr(uidEditField.getString(), "");
    }

    /**
     * Linear search by reference, not equals. It returns the menu position, or -1 when the item is
     * absent or the menu has never been opened.
     */
    private int getIndexByComp(com.tencent.qqgame.ui.item.Component item) {
        int result = -1;
        for (int i = 0; i < (menuRecord != null ? menuRecord.length : 0); i++) {
            if (menuRecord[i] == item) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Returns -1 for null, empty or non-numeric text. The clear-account branch in itemAction reads
     * any negative result as "nothing to clear".
     */
    private long getUinInputString() {
        /// get uin string
        String uinStr = uidEditField.getString();
        /// uin error!
        if (uinStr == null || uinStr.length() <= 0 || !UtilTools.isNum(uinStr)) {
            return -1L;
        }
        /// uin number
        return UtilTools.strToLong(uinStr);
    }

    private void initLoginView() {
        /// 设置定位类型.
        circleFocus = true;
        // Leaves the command bar sized by its defaults (-1, -1), before the fields are positioned
        // against layout bases.
        setCmdSize(-1, -1);

        /// 添加组件到场景
        /// 帐号编辑和密码编辑
        /// 添加控件到界面上，并初始化控件属性。
        Base accountBase = getBaseActionInInLayout(0, 1);

        /// 帐号编辑
        if (uidEditField == null) {
            uidEditField = new com.tencent.qqgame.ui.item.SelectList("", 0, 11);
        }
        uidEditField.setRemoveListListener(this);
        uidEditField.setMotherWindow(this);
        uidEditField.setStateListener(this);
        uidEditField.setInputListener(this);
        uidEditField.touchIntercept = false;

        /// 添加文本输入编辑框的输入模式 以及 文本编辑框的大小
        Sprite numberSprite = (Sprite) (project.getObject(4, 36));
        // Maps each digit character to frames 0–9 of sprite 36 in object group 4, so typed numbers
        // are drawn as images. Frame 11 of the same sprite serves as the cursor.
        uidEditField.setImageText("0123456789", numberSprite, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9});
        uidEditField.setCursorAction(numberSprite.getBase(11));
        Base liftUpSprite = getSpriteInInLayout(2);
        // The width runs from the account base to the left edge of sprite 2, the drop-down arrow,
        // so the box stops where the arrow begins. For example, base x 20 and arrow x 230 give a
        // width of 210.
        uidEditField.setSize(liftUpSprite.getX() - accountBase.getX(), accountBase.getHeight());
        uidEditField.setBorder(0, 0);
        uidEditField.setPosition(accountBase.getX(), accountBase.getY());
        // Negative top padding equal to the system touch slop, cast to short.
        uidEditField.setPadding((short) 0, (short) -android.view.ViewConfiguration.getTouchSlop(), (short) 0, (short) 0);

        /// 密码编辑
        accountBase = getBaseActionInInLayout(0, 2);
        if (pwdEditField == null) {
            pwdEditField = new com.tencent.qqgame.ui.item.InputField("", 2, 16);
        }

        pwdEditField.setMotherWindow(this);
        pwdEditField.setStateListener(this);
        pwdEditField.setInputListener(this);
        pwdEditField.touchIntercept = false;
        /// 添加文本输入编辑框的输入模式 以及 文本编辑框的大小
        pwdEditField.setImageText("*", numberSprite, new int[]{10});
        pwdEditField.setCursorAction(numberSprite.getBase(11));
        pwdEditField.setSize(accountBase.getWidth(), accountBase.getHeight());
        pwdEditField.setBorder(0, 0);
        pwdEditField.setPosition(accountBase.getX(), accountBase.getY());

        append(uidEditField);
        append(pwdEditField);

        // Pads sprites 10, 2 and 11 by half the system touch slop, shifted right by one and cast
        // to byte. For example, a slop of 16 gives 8. In itemAction these are the settings button,
        // the history arrow and the middle key.
        getSpriteInInLayout(10).setPadding((byte) (android.view.ViewConfiguration.getTouchSlop() >> 1), (byte) (android.view.ViewConfiguration.getTouchSlop() >> 1));
        getSpriteInInLayout(2).setPadding((byte) (android.view.ViewConfiguration.getTouchSlop() >> 1), (byte) (android.view.ViewConfiguration.getTouchSlop() >> 1), (byte) (android.view.ViewConfiguration.getTouchSlop() >> 1), (byte) (android.view.ViewConfiguration.getTouchSlop() >> 1));
        getSpriteInInLayout(11).setPadding((byte) (android.view.ViewConfiguration.getTouchSlop() >> 1), (byte) (android.view.ViewConfiguration.getTouchSlop() >> 1));

        // Must come after both fields exist, because it writes the saved account and the masked
        // password straight into them.
        updateInputFieldAndList();
    }

    /**
     * Reads the stored flag in private mode, defaulting to true when the key has never been
     * written, so a first run will ask.
     */
    public static void loadScreenNoMatchStatus() {
        Context c = com.tencent.qqgame.ui.item.SystemManager.getInstance().getContext();
        SharedPreferences settings = c.getSharedPreferences(RMS_SCREEN_NOMATCH, Context.MODE_PRIVATE);
        askScreenNoMatch = settings.getBoolean(KEY_ASKSCREENNOMATCH, true);
    }

    /**
     * Validation order matters: empty account, then length and digits, then numeric range, then
     * password. The first failure shows a dialog and returns before any gauge or message is sent.
     */
    private void loginAction() {
        long id;

        /// check uin number
        String uinStr = uidEditField.getString();
        if (uinStr == null || uinStr.length() <= 0) {
            UtilTools.showComfirmDialogCloseAuth("对不起，账户不能为空!");
            return;
        }
        /**** 校验帐号 ****/
        if (uinStr == null || uinStr.length() < 4 || !UtilTools.isNum(uinStr)) {
            UtilTools.showComfirmDialogCloseAuth("QQ号不合法,请输入正确的QQ号!");
            return;
        } else {
            id = UtilTools.strToLong(uinStr);
            if (id <= 10000L) {
                UtilTools.showComfirmDialogCloseAuth("QQ号不合法,请输入正确的QQ号!");
                return;
            }
        }
        /**** 校验密码 ****/
        String pwdStr = QQGameSystem.currUinPwd.password;
        if (pwdStr == null || pwdStr.length() <= 0) {
            pwdStr = pwdEditField.getString();
        }
        if (pwdStr == null || pwdStr.length() == 0) {
            UtilTools.showComfirmDialogCloseAuth("对不起，密码不能为空!");
            return;
        }

        // The gauge scene shows the account and listens for messages. Its back target is this
        // scene, so cancelling returns here.
        GaugeScene gaugeScene = new GaugeScene(this.titleLabel, String.valueOf(id), null, GaugeScene.STATE_LOGIN, this.project);
        gaugeScene.setMsgListener(this);
        gaugeScene.setBackUI(this);
        QQGameSystem.show(gaugeScene);

        /// 开始登录超时计时
        setGaugeState(true);
        /// 获取密码，如果密码检查通过，进行登录操作
        byte[] pwdByte = null;
        /// 如果密码是"******"，则从数据库中读取
        if (pwdStr.length() == STAR_STR.length() && pwdStr.startsWith(STAR_STR)) {
            UinPwd inf = UinPwdManager.getInstance().getUinPwd(id);
            if (inf != null && inf.ifHasPwdBytes()) {
                pwdByte = inf.pwdBytes;
                System.out.println("MD5Pwd" + "," + pwdByte.length);
            }
        }
        //判断密码是否有修改
        UtilTools.debug(TAG, "hasModifyPwd" + "," + hasModifyPwd);
        if (hasModifyPwd) {
            pwdByte = null;
        }
        // This also covers the stored record having an empty hash. MD5.toMD5 of the password text
        // becomes the credential.
        if (pwdByte == null || pwdByte.length == 0) {
            /// 使用输入密码的MD5
            pwdByte = MD5.toMD5(pwdStr);
        }
        //更新当前帐号信息
        setLoginInfoToCurrUinPwd(id, QQGameSystem.currUinPwd.password, pwdByte, QQGameSystem.currUinPwd.savePwd, QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.autoSelectZone);

        // The short 0 is the login type, also logged as loginType=0 on the next line.
        sendLoginMsg(id, pwdByte, (short) 0);
        UtilTools.debug("Quill", "LoginMsg QQ:" + uinStr + "," + QQGameSystem.currUinPwd + ",loginType=" + 0);
    }

    /**
     * Builds one row per saved account. Component 0 of each row is the delete icon and component 1
     * is the number. itemAction relies on that order when a row is tapped.
     */
    private void openHistoryList(String[] uinArr) {
        if (uinArr == null || uidEditField == null) {
            return;
        }
        int it[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        Sprite image = (Sprite) (project.getObject(4, 36));

        com.tencent.qqgame.ui.item.Component comp;
        com.tencent.qqgame.ui.item.Component list[] = new com.tencent.qqgame.ui.item.Component[uinArr.length];

        uidEditField.getList().setBorder(0, 8);

        Base base = getSpriteInInLayout(2);
        for (int i = 0; i < list.length; i++) {
            list[i] = new com.tencent.qqgame.ui.item.Component();
            // Each row is 16 pixels wider than the account box and 16 taller than a digit image,
            // which leaves room for the 3/8 pixel offset given to the number.
            list[i].setSize(uidEditField.getWidth() + 16, image.getHeight() + 16);

            com.tencent.qqgame.ui.item.ImageText textfield = new com.tencent.qqgame.ui.item.ImageText("0123456789", image, it);
            /// 焦点样式
            textfield.focusBackColor = 0xFF0000FF;
            textfield.setString(uinArr[i]);
            textfield.setPosition(textfield.getX() + 3, textfield.getY() + 8);

            Sprite delSprite = new Sprite();
            // A fresh Sprite copied from chipset sprite 1 for each row, so every row has its own
            // delete icon instead of sharing one.
            delSprite.copyFrom(getSpriteInChipSet(1));
            Component logo =
                    delSprite.toAniItem(true);
            // Placed at the arrow's x relative to the account box, and centred vertically on the
            // number. For example, a number at y 8 with height 20 and an icon of height 12 gives y
            // 12.
            logo.setPosition(base.getX() - uidEditField.getX(), textfield.getY() + (textfield.getHeight() - logo.getHeight()) / 2);
            logo.setPadding((short) (2 << 2), (short) (2 << 2));
            comp = list[i];
            comp.append(logo);
            comp.append(textfield);
        }

        // The list must be set and opened before its width is changed below.
        uidEditField.setSelect(uidEditField.getString(), list, this);
        setFocusItem(uidEditField);
        uidEditField.openList();
        Base editbase = getBaseActionInInLayout(0, 1);
        // Stretches the open list to the arrow's right edge. For example, an arrow at x 230 with
        // width 30 and the account base at x 20 give 240.
        uidEditField.getList().setSize(base.getX() - editbase.getX() + base.getWidth(), uidEditField.getList().getHeight());
    }

    /**
     * Only updates a record that already exists. An unknown uin stores nothing. If the text does
     * not parse, id stays -1 and the lookup is made with -1.
     */
    private void saveLoginItem(String currUIN, boolean hasSavePwd, boolean hasAutoLogin) {
        UtilTools.debug(TAG, "saveLoginItem, account =" + currUIN + " savePwd =" + hasSavePwd + "autoLogin =" + hasAutoLogin);
        if (currUIN != null && currUIN.length() > 0) {
            long id = -1;
            try {
                id = Long.parseLong(currUIN);
            } catch (Exception e) {
                UtilTools.error(TAG, "", e);
            }
            UinPwd info = UinPwdManager.getInstance().getUinPwd(id);
            if (info != null) {
                info.savePwd = hasSavePwd;
                info.autoLogin = hasAutoLogin;
                /// 保存到存储器
                UinPwdManager.getInstance().saveAllUinPwd();
            }
        }
    }

    /**
     * Only ever writes false, with commit. Once the prompt has been shown it is not asked again,
     * either in this run or after a restart.
     */
    public static void saveScreenNoMatchStatus() {
        Context c = com.tencent.qqgame.ui.item.SystemManager.getInstance().getContext();
        SharedPreferences settings = c.getSharedPreferences(RMS_SCREEN_NOMATCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();
        ed.putBoolean(KEY_ASKSCREENNOMATCH, false);
        ed.commit();
        askScreenNoMatch = false;
    }

    /**
     * The hash is persisted only when savePwd is true; otherwise null is passed, so no credential
     * is kept for accounts without a saved password. firstLoginTime is set once and kept.
     */
    private static void saveUserData() {
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, (QQGameSystem.currUinPwd.savePwd ? QQGameSystem.currUinPwd.pwdBytes : null), QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
                QQGameSystem.currUinPwd.autoSelectZone, QQGameSystem.currUinPwd.recordZoneID,
                QQGameSystem.currUinPwd.firstTimeLogin
        );
        //保存首次登陆时间
        if (Report.firstLoginTime == 0) {
            Report.firstLoginTime = System.currentTimeMillis();
        }
    }

    /**
     * executeLogin passes resultIDEx here. The key is requested when that is 0 or extFlag is not
     * 2. For example, extFlag 2 with resultIDEx 5 skips both the request and the update of
     * lastLoginSuccessID.
     */
    private static void sendMsg_getLoginKey(short resultId, short extFlag) {
        if (resultId == 0 || extFlag != 2) {
            // A second login with the same uin does not request the key again.
            if (LoginGameScene.lastLoginSuccessID != QQGameSystem.currUinPwd.uin) {
                MsgHandle.sendMsg_getLoginKey(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.pwdBytes, "", "");
            }
            LoginGameScene.lastLoginSuccessID = QQGameSystem.currUinPwd.uin;
        }
    }

    public static void setGaugeState(boolean show) {
        // The timestamp is reset on both show and hide, so a later timeout check always measures
        // from the most recent change.
        gaugeShowTime = System.currentTimeMillis();
        showGaugeScene = show;
    }

    /**
     * Writes the new head and nickname into both the shared current record and the stored list.
     * addUinPwd receives every field of currUinPwd.
     */
    public static void setHeadIDAndNick(int pHeadID, String pNick) {
        //更新用户数据到当前用户和数据库中
        QQGameSystem.currUinPwd.headID = pHeadID;
        QQGameSystem.currUinPwd.nickName = pNick;
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.pwdBytes, QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
                QQGameSystem.currUinPwd.autoSelectZone, QQGameSystem.currUinPwd.recordZoneID,
                QQGameSystem.currUinPwd.firstTimeLogin
        );
    }

    private void setInputFieldStr(String uinStr, String pwdStr) {
        uidEditField.setString(uinStr);
        setPwdEditFieldStr(pwdStr);
    }

    /**
     * init() wipes the shared record first. Profile data — nickname, head, last zone and
     * first-login flag — is then taken from the stored record if one exists, and the login fields
     * come from the arguments.
     */
    private void setLoginInfoToCurrUinPwd(long id, String input, byte[] key, boolean hasSavePwd, boolean hasAutoLogin, boolean hasAutoSelect) {
        QQGameSystem.currUinPwd.init();
        UinPwd pwd = UinPwdManager.getInstance().getUinPwd(id);
        if (pwd != null) {
            QQGameSystem.currUinPwd.nickName = pwd.nickName;
            QQGameSystem.currUinPwd.headID = pwd.headID;
            QQGameSystem.currUinPwd.recordZoneID = pwd.recordZoneID;
            QQGameSystem.currUinPwd.firstTimeLogin = pwd.firstTimeLogin;
        }
        QQGameSystem.currUinPwd.password = input;
        QQGameSystem.currUinPwd.uin = id;
        QQGameSystem.currUinPwd.pwdBytes = key;
        QQGameSystem.currUinPwd.savePwd = hasSavePwd;
        QQGameSystem.currUinPwd.autoLogin = hasAutoLogin;
        QQGameSystem.currUinPwd.autoSelectZone = hasAutoSelect;
    }

    private void setPwdEditFieldStr(String input) {
        pwdEditField.setString(input);
    }

    /**
     * Records the zone choice in memory and writes the whole current record back through
     * addUinPwd.
     */
    public static void setZoneConfigAndID(boolean hasAutoSelect, short newZoneID) {
        QQGameSystem.currUinPwd.autoSelectZone = hasAutoSelect;
        QQGameSystem.currUinPwd.recordZoneID = newZoneID;
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.pwdBytes, QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
                QQGameSystem.currUinPwd.autoSelectZone, QQGameSystem.currUinPwd.recordZoneID,
                QQGameSystem.currUinPwd.firstTimeLogin
        );
    }

    /**
     * The current account record is reset after the menu scene is shown, so that scene does not
     * keep this screen's account or password.
     */
    private void showMainMenu() {
        MainMenuScene mainMenuScene = new MainMenuScene();
        mainMenuScene.setCommUIProject(project);
        QQGameSystem.show(mainMenuScene);
        QQGameSystem.currUinPwd.init();
    }

    private void showSetting(boolean closeOnMenu) {
        SettingScene settingpane = new SettingScene();
        settingpane.setBackUI(this);
        settingpane.setCloseDialogKeyEventMenu(closeOnMenu);
        // Centres the settings dialog with a halving shift. For example, a width of 320 and a
        // dialog 280 wide give x 20.
        settingpane.setPosition((width - settingpane.getWidth()) >> 1, (height - settingpane.getHeight()) >> 1);
        settingpane.showAsDialog(this);
    }

    /**
     * 帐号文本编辑框需要设置2个地方.
     * 1、设置帐号引输入历史列表内容
     * 2、设置上一次最后输入的帐号.
     * 然后初始化选选列表并保持最后一次的输入，
     * 其他信息如：密码框、勾选框
     * 等内容在updatePwdFieldAndLoginItemsByUin这个
     * 方法中设置。
     */
    private void updateInputFieldAndList() {
        try {
            //获取用户本地保存的QQ信息
            String[] totalList = UinPwdManager.getInstance().getAllUinFromList();
            // A null list gives a zero-length copy, so the code below only has to test the length.
            String[] uinlist = new String[totalList != null ? totalList.length : 0];
            if (uinlist.length > 0) {
                System.arraycopy(totalList, 0, uinlist, 0, uinlist.length);
            }
            /// 使用头一个帐号作为默认的登陆帐号，获取密码选项、自动登陆的信息
            if (uinlist.length > 0) {
                // The first stored entry is treated as the default account and fills both boxes
                // and both checkboxes.
                long uin = UtilTools.strToLong(uinlist[0]);
                updatePwdFieldAndLoginItemsByUin(uin);
            }
            ///如果帐号列表是空的，使用当前帐号信息
            else {
                // With no saved accounts, the account number from the current record is used, if
                // there is one. Stars appear whenever savePwd is set, without checking for a
                // stored hash.
                if (QQGameSystem.currUinPwd.uin > 0) {
                    if (QQGameSystem.currUinPwd.savePwd) {
                        setInputFieldStr("" + QQGameSystem.currUinPwd.uin, STAR_STR);
                    } else {
                        setInputFieldStr("" + QQGameSystem.currUinPwd.uin, "");
                    }
                } else {
                    deleteAllInputFieldStr();
                }
                /// 根据当前帐号信息设置记住密码和自动登陆的项
                if (QQGameSystem.currUinPwd.savePwd) {
                    // Each pair of layout sprites (3/4 for remember-password, 5/6 for auto-login)
                    // is swapped by argument order so the visible checkbox matches the flag. The
                    // same calls appear in the checkbox cases of itemAction.
                    replaceSpriteInInLayout(4, 3);
                } else {
                    replaceSpriteInInLayout(3, 4);
                }
                if (QQGameSystem.currUinPwd.autoLogin) {
                    replaceSpriteInInLayout(6, 5);
                } else {
                    replaceSpriteInInLayout(5, 6);
                }
            }
        } catch (Exception e) {
            // Any failure while restoring saved accounts is only printed, so the scene still opens
            // with whatever the boxes held.
            e.printStackTrace();
        }
    }

    private void updatePopMenu(PopMenu menu) {
        String inputStr = uidEditField.getString();
        /// 当输入内容为空时，清除此QQ号无效
        if (inputStr == null || inputStr.length() == 0)
        {
            // The "clear this account" entry is disabled while the account box is empty, and
            // enabled otherwise.
            menu.setEnable(item_clearQQ, false);
        } else {
            menu.setEnable(item_clearQQ, true);
        }
    }

    /**
     * 根据帐号id 更新当前密码选项、自动登陆选项的状态
     */
    private boolean updatePwdFieldAndLoginItemsByUin(long uin) {
        // Reset before the lookup, so even an unknown uin stops a previous edit from forcing a
        // fresh hash.
        hasModifyPwd = false;
        boolean found = false;
        /// 获取密码选项、自动登陆的信息
        UinPwd inf = UinPwdManager.getInstance().getUinPwd(uin);
        if (inf != null) {
            // The return value is passed straight back by itemAction for numeric text. False there
            // means the event was not consumed.
            found = true;

            //更新QQGameSystem.currUinPwd信息
            copyUinPwdToCurr(inf);
            /// 记住密码和自动登陆的项初始化为保存的信息
            if (inf.savePwd) {
                replaceSpriteInInLayout(4, 3);
            } else {
                replaceSpriteInInLayout(3, 4);
            }
            if (inf.autoLogin) {
                replaceSpriteInInLayout(6, 5);
            } else {
                replaceSpriteInInLayout(5, 6);
            }
            // Stars are shown only when the password was saved and a hash really exists. A record
            // with uin 0 or less clears both boxes.
            if (inf.savePwd && inf.uin > 0 && inf.ifHasPwdBytes()) {
                /// 只显示"*"
                setInputFieldStr("" + uin, STAR_STR);
            } else {
                if (inf.uin > 0) {
                    setInputFieldStr("" + uin, "");
                } else {
                    setInputFieldStr("", "");
                }
            }

            System.out.println("update.uin=" + uin + "," + "savePwd=" + inf.savePwd + ",hasPwdBytes=" + inf.ifHasPwdBytes());
        }
        return found;
    }

    private void updatePwdItem() {
        // Runs each time the scene is shown. For an account without a saved password it empties
        // the box and drops the plain text typed earlier.
        if (!QQGameSystem.currUinPwd.savePwd && QQGameSystem.currUinPwd.uin > 0) {
            setInputFieldStr("" + QQGameSystem.currUinPwd.uin, "");
            QQGameSystem.currUinPwd.password = "";
        }
    }

    /**
     * 执行登陆
     */
    @Override
    public void executeLogin(short resultId, String[] zoneNameList, short[] zoneIDList, int[] playNumInZoneList,
                             short extFlag, short resultIDEx, short zoneid, short serverid, short roomid, short tableid, short seatid, com.tencent.qqgame.client.scene.model.GamePlayer[] players,
                             String zoneName, String roomName) {
        // Called with the server's reply. The gauge timer, the verify state and the reconnect data
        // are reset before the branching, whatever the result.
        System.out.println("executeLogin:" + resultId);
        setGaugeState(false);
        VerifyCodeScene.reset();
        Common.initReConnectData();

        /** >> result error YES>>  **/
        if (resultId != EMP_Succeed) {
            String result = "";
            /////////////////////////处理登录失败错误码//////////////////////////////
            if (resultId == EMP_Err_SoftVision1) {
                result = "您的软件版本有点旧,请及时更新!";
                /// 版本过低，不能登录
            } else if (resultId == EMP_Err_SoftVision2) {
                result = "您的软件版本太旧,无法登录,请下载最新版本!";
            } else if (resultId == EMP_ERR_NOPLATFORM) {
                result = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
            } else if (resultId == EMP_Err_InvalidUin) {
                result = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            } else if (resultId == EMP_Err_VerifyFail) {
                result = "QQ密码错误,请检查密码与QQ号是否输入正确!";
                // A failed verification also empties the password box, but only when the login
                // scene is the current root.
                Component root = QQGameSystem.getRoot();
                if (root instanceof LoginGameScene) {
                    ((LoginGameScene) root).deletePwdData();
                }
            } else if (resultId == EMP_Err_Mutil_Login) {
                result = "该用户正在游戏,您现在无法登录!";
            } else if (resultId == EMP_Err_InvalidPlayer) {
                result = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
            } else if (resultId == EMP_Err_Refused) {
                result = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else if (resultId == EMP_Err_Invalid_Param) {
                result = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else {
                result = "网络异常无法登录";
            }
            /** 回到登录界面 **/
            toLoginGameScene();
            /** show error code show confirm dialog **/
            UtilTools.showComfirmDialogCloseAuth(result);
        } else
        /** << result error NO. **/

        /** >> result error NO. YES>>  **/
        {
            /** 登录成功 **/
            Common.isLogin = true;
            // Marks the session as logged in and drops the edit flag, so the next login from this
            // scene reuses the stored hash again.
            hasModifyPwd = false;
            /// 保存帐号数据
            saveUserData();

            /// 保存后清空明文密码
            QQGameSystem.currUinPwd.password = "";
            /// 设置大厅分区列表
            ZoneScene.setZonelistContent(zoneNameList, playNumInZoneList, zoneIDList);

            //获取登录Key
            sendMsg_getLoginKey(resultIDEx, extFlag);
            System.out.println("extFlag=" + extFlag + ",resultIDEx=" + resultIDEx);
            System.out.println((zoneNameList == null ? "null" : "" + zoneNameList.length) + "," + (zoneIDList == null ? "null" : "" + zoneIDList.length));
            for (int i = 0; i < (zoneNameList == null ? 0 : zoneNameList.length); i++) {
                System.out.println("zoneNameList[" + i + "]" + "=" + zoneNameList[i]);
                System.out.println("playNumInZoneList[" + i + "]" + "=" + playNumInZoneList[i]);
                System.out.println("zoneIDList[" + i + "]" + "=" + zoneIDList[i]);
            }
            System.out.println(" v login handler, result:" + resultId + " zoneId:" + zoneid + " serverId=" + serverid + " roomId:" + roomid + " tableId:" + tableid + " seatId:" + seatid);

            int flag = Common.flag;
            /// extFlag: 1 快速游戏, 2 断线重玩
            // resultIDEx == 0, means the operation is successful
            boolean isQuery = ((flag & 1) == 1);
            // Quick play runs when resultIDEx is 0 and extFlag is 1. Replay runs when resultIDEx
            // is 0, extFlag is 2 and bit 0 is set. For example, flag 3, extFlag 2 and resultIDEx 0
            // lead to the replay hall, while flag 2 falls to the zone list.
            if (resultIDEx == 0 && ((isQuery && extFlag == 2) || extFlag == 1))
            {
                if (extFlag == 1)
                {//ResultIDEx=0 , ExtFlag= 1
                    MsgHandle.executeQuickPlayMsg(resultIDEx, zoneid, serverid, roomid, tableid, seatid, players, zoneName, roomName);
                } else {//ResultIDEx=0 , ExtFlag= 2
                    MsgHandle.executeReplayHall(true, zoneid, serverid, roomid, tableid, seatid, players, zoneName, roomName);
                    System.out.println("   >> to replayHall success!");
                }
            } else if (resultIDEx != 0 && (extFlag == 1 || extFlag == 2))
            {
                String hintMsg = "";
                if (extFlag == 1) {
                    hintMsg = "速配失败! ";
                    //show zoneList scene
                    ZoneScene zoneScene = ZoneScene.createZoneListScene(false, project);
                    QQGameSystem.show(zoneScene);
                } else {
                    hintMsg = "断线重玩失败!";
                    toLoginGameScene();
                }
                UtilTools.showComfirmDialogCloseAuth(hintMsg);
            } else {
                /** auto zone config **/
                ZoneScene.autoZoneCounter = 0;
                ZoneScene zoneScene = ZoneScene.createZoneListScene(false, project);
                QQGameSystem.show(zoneScene);
            }//if(resultIDEx==0 && ...
        } //if(resultId!=0)
    }

    /**
     * 处理一些非事件的内容
     */
    @Override
    public void handle() {
        super.handle();
        /**
         * 分辨率不是320*480时弹出的对话框
         */
        if (counter == 0 && askScreenNoMatch && ((SystemManager.getInstance().getView().getSurfaceWidth()) != ProjectProperty.defaultWidth || (SystemManager.getInstance().getView().getSurfaceHeight()) != ProjectProperty.defaultHeight)) {
            // The flag is saved before the dialog is built, so closing or killing the app during
            // the prompt still suppresses it next time.
            saveScreenNoMatchStatus();
            screenNoMatchDialog = UtilTools.showYesAndNoDialog("该游戏版本仅适合320*480分辨率手机，是否继续游戏？");
            screenNoMatchDialog.setCloseDialogKeyEventBack(false);
            screenNoMatchDialog.setActionSprite(screenNoMatchDialog.getSpriteInInLayout(0));
        }

        /// 初次登录，处理是否需要快速登录和自动登录
        if (counter < 2) {
            counter++;
            //如果是第二帧，并且保存了帐号和密码，而且也保存的自动登陆，则直接发送登陆消息
            if (counter == 2 && UinPwdManager.getInstance().getUinPwdSize() != 0 && (!MsgHandle.showUpdate())) {
                dealWithAutoLoginOrQuickPlay();
            }
        }


        // 登录超时(2分钟)
        if (LoginGameScene.showGaugeScene && (System.currentTimeMillis() - gaugeShowTime) > 120000L) {
            System.out.println("登录超时");
            /// 停止登录计时，避免重复弹出超时对话框
            LoginGameScene.setGaugeState(false);
            /// 显示密码输入界面
            QQGameSystem.show(this);
            /// 弹出提示窗口
            loginTimeOutDialog = UtilTools.showComfirmDialog("网络连接超时，请尝试重新登录。");
            loginTimeOutDialog.setCloseDialogKeyEventBack(false);
            loginTimeOutDialog.setActionListener(this);
            loginTimeOutDialog.setActionSprite(loginTimeOutDialog.getSpriteInInLayout(0));
        }
        // 验证码验证超时
        else if (VerifyCodeScene.isVerifyTimeout()) {
            QQGameSystem.show(this);
            loginTimeOutDialog = UtilTools.showComfirmDialog("网络连接超时，请尝试重新登录。");
            loginTimeOutDialog.setCloseDialogKeyEventBack(false);
            loginTimeOutDialog.setActionListener(this);
            loginTimeOutDialog.setActionSprite(loginTimeOutDialog.getSpriteInInLayout(0));
        }
    }

    /**
     * 场景失去焦点时会被调用.
     */
    @Override
    public void hideNotify() {
        super.hideNotify();
    }

    /**
     * 定义组件的响应事件.
     */
    @Override
    public boolean itemAction(Object item, com.tencent.qqgame.ui.item.Component source) {
        /// 处理基类事件
        if (super.itemAction(item, source)) {
            return true;
        }
        if (source instanceof StudioWindow) {
            StudioWindow studioWindow = (StudioWindow) source;
            if (studioWindow.getScene() != null) {
                int groupIndex = studioWindow.getScene().id;
                if (studioWindow.getPath() == "/CommHall.pak") {
                    if (groupIndex == 1) {
                        if (item instanceof Sprite) {
                            Sprite sprite = (Sprite) item;
                            switch (sprite.id) {
                                // 显示列表.
                                case 2: {
                                    String[] uinArr = UinPwdManager.getInstance().getAllUinFromList();
                                    if (uinArr != null && uinArr.length > 0) {
                                        openHistoryList(uinArr);
                                    } else {
                                        UtilTools.showComfirmDialogCloseAuth("没有账号历史记录");
                                    }
                                    return true;
                                }
                                // 复选框 -> 不保存密码
                                case 3: {
                                    // Clearing "remember password" also clears auto-login, because
                                    // auto-login needs a saved hash. The change is written to the
                                    // stored record at once.
                                    replaceSpriteInInLayout(3, 4);
                                    QQGameSystem.currUinPwd.savePwd = false;
									/// 如果不能保存密码也不能自动登陆
                                    replaceSpriteInInLayout(5, 6);
                                    QQGameSystem.currUinPwd.autoLogin = false;
                                    saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd, QQGameSystem.currUinPwd.autoLogin);
                                    return true;
                                }
                                // 复选框 -> 保存密码
                                case 4: {
                                    replaceSpriteInInLayout(4, 3);
                                    QQGameSystem.currUinPwd.savePwd = true;
                                    saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd, QQGameSystem.currUinPwd.autoLogin);
                                    return true;
                                }
                                // 复选框 -> 不自动登录
                                case 5: {
                                    replaceSpriteInInLayout(5, 6);
                                    QQGameSystem.currUinPwd.autoLogin = false;
                                    saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd, QQGameSystem.currUinPwd.autoLogin);
                                    return true;
                                }
                                // 复选框 -> 自动登录
                                case 6: {
                                    // Turning auto-login on also turns on "remember password" for
                                    // the same reason, so both sprites are swapped.
                                    replaceSpriteInInLayout(6, 5);
                                    /// 如果设置自动登陆，也要记住密码
                                    replaceSpriteInInLayout(4, 3);
                                    QQGameSystem.currUinPwd.savePwd = true;
                                    QQGameSystem.currUinPwd.autoLogin = true;
                                    saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd, QQGameSystem.currUinPwd.autoLogin);
                                    return true;
                                }
                                /// 登陆按钮
                                case 9: {
                                    loginAction();
                                    return true;
                                }
                                /// 设置按钮
                                case 10: {
                                    showSetting(false);
                                    return true;
                                }
                                // 中键
                                case 11: {
                                	// Sprite 11 reaches the main menu only when the project
                                	// enables it, but the tap is consumed either way.
                                	if (ProjectProperty.showMainMenu) {
                                		showMainMenu();
                                	}
                                    return true;
                                }
                            }
                        }
                    }
                } else if (studioWindow.getPath() == "/Comm.pak") {
                    if (groupIndex == 4) {
                        if (item instanceof Sprite) {
                            /**
                             * 确认对话框的事件
                             */
                            switch (((Sprite) item).id) {
                                // 左按钮
                                case 0: {
                                    // The timeout dialog also records a click, at item_login's
                                    // menu position, which is -1 if the menu has not been opened.
                                    if (loginTimeOutDialog == studioWindow) {
                                        Report.clicMenu(100, this.getIndexByComp(item_login), -1);
                                        loginTimeOutDialog.dispose();
                                    } else {
                                        ((StudioDialog) source).dispose();
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                    // Sprites 0 and 1 of group 1 are consumed with no action.
                    if (groupIndex == 1) {
                        if (item instanceof Sprite) {
                            /**
                             * 对话框按钮事件
                             */
                            switch (((Sprite) item).id) {
                                /**
                                 * 左边按钮.
                                 */
                                case 0:

                                    return true;
                                /**
                                 * 右边按钮.
                                 */
                                case 1:

                                    return true;
                            }
                        }
                    } else if (groupIndex == 3) {
                        if (item instanceof Sprite) {
                            /**
                             * 是/否对话框的事件
                             */
                            switch (((Sprite) item).id) {
                                // 左按钮
                                case 0: {
                                    // Left button: the quit and delete dialogs are dismissed, but
                                    // on the screen-size dialog the left button quits the app.
                                    if (studioWindow == quitGameDialog) {
                                        quitGameDialog.dispose();
                                    } else if (studioWindow == deleteAccountDialog) {
                                        deleteAccountIndex = -1;
                                        deleteAccountUin = null;
                                        deleteAccountDialog.dispose();
                                    } else if (studioWindow == screenNoMatchDialog) {
                                        ((QQGameActivity) SystemManager.getInstance().getActivity()).quitApp();
                                    }
                                    return true;
                                }
                                // 右按钮
                                case 1: {
                                    /**
                                     * 处理对话框事件.
                                     */
                                    if (studioWindow == quitGameDialog) {
                                        ((QQGameActivity) SystemManager.getInstance().getActivity()).quitApp();
                                    } else if (studioWindow == deleteAccountDialog) {
                                        // Right button of the delete dialog: the row is removed
                                        // from the list by index and the record is removed by uin.
                                        // The scene is then reloaded from what is left.
                                        if (deleteAccountIndex >= 0) {
                                            uidEditField.getList().removeListItem(deleteAccountIndex);
                                        }
                                        if (deleteAccountUin != null && deleteAccountUin.length() > 0) {
                                            UinPwdManager.getInstance().removeUinPwdByUin(Long.parseLong(deleteAccountUin));
                                        }
                                        /// 更新内存对象和文本输入框的信息
                                        QQGameSystem.currUinPwd.init();
                                        updateInputFieldAndList();
                                        deleteAccountIndex = -1;
                                        deleteAccountUin = null;
                                        ((StudioDialog) source).dispose();
                                    } else if (studioWindow == screenNoMatchDialog) {
                                        screenNoMatchDialog.dispose();
                                    }
                                    return true;
                                }
                            }
                        }
                        // Every event from a group-3 window is consumed, even a sprite id that is
                        // not handled.
                        return true;
                    }
                }
            }
        }
        /// 下面对命令按钮的事件响应
        /// 第一个命令按钮"弹出菜单"
        //menu
        if (item == CMD_menu) {
            //popmenu
            PopMenu popMenu = new PopMenu(null, this);
            Component menu[] = {
                    item_login,
                    item_clearQQ,
                    item_registerQQ,
                    CMD_quit
            };
            popMenu.setMenu(menu);

            if (menuRecord == null) {
                menuRecord = new Component[]{item_login, item_clearQQ, item_registerQQ, CMD_quit};
            }

            updatePopMenu(popMenu);

            // Placed just above the command bar: y is the scene height minus the bar height minus
            // the menu height.
            popMenu.setPosition(0, getHeight() - getCmdBarHeight() - popMenu.getHeight());
            popMenu.show();
            return true;
        }
        /**
         * 登录命令.
         */
        else if (item == CMD_login ||
                item == item_login) {
            // Requests garbage collection before the login work starts.
            System.gc();
            if (item == item_login) {
                Report.clicMenu(100, this.getIndexByComp(item_login), -1);
            }

            loginAction();
            return true;
        }
        /// 按下退出键之后显示的对话框
        else if (item == CMD_quit) {
            Report.clicMenu(100, this.getIndexByComp(CMD_quit), -1);
            /// 弹出退出确认对话框
            Dialog tempDialog = new Dialog(null, this, CMD_quit_confirm);
            tempDialog.setTextDialog("是否退出游戏？");
            tempDialog.show();
            return true;
        }
        /// 退出应用确认
        else if (item == CMD_quit_confirm) {
            ((QQGameActivity)QQGameSystem.getInstance().getActivity()).quitApp();
            return true;
        }
        ///处理文本编辑框相关事件
        /**********************************************快捷登陆菜单事件处理开始************************************************/
        /**
         * 处理快捷登陆菜单相关事件
         */
        /**
         * 清除此QQ事件.
         */
        else if (item == item_clearQQ) {
			Report.clicMenu(100, this.getIndexByComp(item_clearQQ), -1);

			// For another uin, its stored record is copied into the current record first. The
			// confirm branch for CMD_yes deletes currUinPwd.uin, so it must point at the account
			// being cleared.
			long clearId = this.getUinInputString();
			/// uin error!
			if (clearId < 0) {
			} else {
				boolean needConfirm = false;
				/// equal current uin cache
				if (clearId != QQGameSystem.currUinPwd.uin) {
					/// load uin and pwd information from pwd manager
					UinPwd info = UinPwdManager.getInstance().getUinPwd(clearId);
					if (info != null) {
						copyUinPwdToCurr(info);
						needConfirm = true;
					}
				}
				/// need confirm to clear
				else {
					needConfirm = true;
				}
				// An unsaved uin that differs from the current one only empties both boxes, with
				// no dialog.
				if (needConfirm) {
					Dialog tempDialog = new Dialog(null, this, CMD_yes);
					tempDialog.setTextDialog("是否清除" + clearId + "及其关联的密码信息？");
					tempDialog.setSoftCMD(CMD_yes, CMD_no);
					tempDialog.show();
				} else {
					this.deleteAllInputFieldStr();
				}
			}
			return true;
		}
        // 取消按钮
        else if (item == CMD_cancelLogin) {
			QQGameSystem.show(this);
			return true;
		} else if (item == CMD_yes) {
			//清除此QQ号
			System.out.println("CMD_delQQ_confirm=" + QQGameSystem.currUinPwd.uin);
			// Removes whatever uin the current record holds, then resets it and reloads the boxes
			// from the remaining accounts.
			UinPwdManager.getInstance().removeUinPwdByUin(QQGameSystem.currUinPwd.uin);
			QQGameSystem.currUinPwd.init();
            /// update message
            updateInputFieldAndList();
            return true;
        } else if (item == item_registerQQ) {
			Report.clicMenu(100, this.getIndexByComp(item_registerQQ), -1);

			/**
			 * 注册一个QQ号码时，打开WAPBrower
			 */

			QQGameSystem.openWapExplorerScene("http://signup.example/register");
			return true;

		} else if (item == CMD_tryAgain) {
            // Retry goes through the item_login branch, so it validates and reports like a menu
            // login.
            itemAction(item_login, this);
            return true;
        }
		else if (source == uidEditField.getList()) {
            Component listItem = (Component) item;
			Component comClearQQ = listItem.getComponent(0);
			Component comNum = listItem.getComponent(1);
			if (comClearQQ.haveFocus()) {
				/*
				 * 读取当前的选择并记录地址
				 */
                deleteAccountIndex = uidEditField.getList().getFocusIndex();
				if (deleteAccountIndex >= 0) {
                    deleteAccountUin = ((com.tencent.qqgame.ui.item.StringItem) (comNum)).getString();
                    if (deleteAccountUin != null && deleteAccountUin.length() > 0) {
                        /// 弹出删除确认对话框，如果不删除不生效
                        deleteAccountDialog = UtilTools.showYesAndNoDialog("是否删除" + deleteAccountUin + "及其关联的密码信息？");
                        deleteAccountDialog.setCloseDialogKeyEventBack(false);
                        deleteAccountDialog.setActionSprite(deleteAccountDialog.getSpriteInInLayout(0));
                    }
                }
            } else if (comNum.haveFocus()) {
				// Tapping a number loads that account's saved options and masked password.
				this.updatePwdFieldAndLoginItemsByUin(
						UtilTools.strToLong(((com.tencent.qqgame.ui.item.StringItem) comNum).getString()));
			}
            /// 关闭列表
			uidEditField.closeList();
			return true;
		}
        /**********************************************快捷登陆菜单事件处理结束********************************************/
		else {
			if (item instanceof com.tencent.qqgame.ui.item.StringItem) {
				String text = ((com.tencent.qqgame.ui.item.StringItem) item).getString();
	            System.out.println("LoginGameScene.itemAction()" + text);

				// Text starting with the input-prompt prefix empties both boxes.
				if (text.startsWith("输入号码")) {
					deleteAllInputFieldStr();
					return true;
				}
				/// 判断是不是纯数字，如果是，根据密码管理器更新密码选项、自动登陆的信息
				if (UtilTools.isNum(text)) {
					return this.updatePwdFieldAndLoginItemsByUin(UtilTools.strToLong(text));
				}
			} else if (item instanceof String) {
				// Any text reaching the password box while its keyboard is open counts as an edit,
				// so loginAction will hash the new text.
				if (source == pwdEditField) {
					if (pwdEditField.getVirtualKeyboard() != null && pwdEditField.getVirtualKeyboard().isOpen()) {
						hasModifyPwd = true;
					}

				} else if (source == uidEditField) {
                    /// 帐号有输入时清空密码
                    if (uidEditField.getVirtualKeyboard() != null && uidEditField.getVirtualKeyboard().isOpen()) {
                        // Only the first account keystroke after the keyboard opens clears the
                        // password. Later keys leave it alone until the keyboard is opened again.
                        if (noInput) {
                            noInput = false;
                            setPwdEditFieldStr("");
                            QQGameSystem.currUinPwd.password = "";
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 定义组件的键盘事件.
     */
    @Override
    public boolean keyPressed(int keyCode) {
        /// 处理基类数据
        if (super.keyPressed(keyCode)) {
            // Keys the base class handles are not looked at here.
            return true;
        }
        /**
         * 按下back按钮显示主菜单
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed on this screen. It opens the main menu only when the project
			// enables it.
			if (ProjectProperty.showMainMenu) {
				showMainMenu();
			}
			return true;
		}
        return false;
    }

    @Override
    public void onVirtualKeyboardClose(TextItem item) {
        /**
         * 密码文本编辑框关闭.
         */
        if (item == pwdEditField) {
            if (pwdEditField != null) {
                String input = pwdEditField.getString();
                /// 输入不是"******"时保存为当前密码
                if (input != null && input.length() >= 0 && !input.equals(STAR_STR)) {
                    QQGameSystem.currUinPwd.password = input;
                    /// 编辑框显示为"******"
                    if (input.length() > 0) {
                        setPwdEditFieldStr(STAR_STR);
                    }
                }
            }
        }
    }

    @Override
    public void onVirtualKeyboardOpen(TextItem item) {
        UtilTools.debug(TAG, "onVirtualKeyboardOpen");
        /// close animation
        getSpriteInInLayout(7).setSubIndex(0);
        getSpriteInInLayout(8).setSubIndex(0);
        noInput = true;
        /**
         * 密码文本编辑框打开时显示已输入的密码.
         */
        if (item == pwdEditField) {
            String pwd = QQGameSystem.currUinPwd.password;
            if (pwd != null && pwd.length() > 0) {
                setPwdEditFieldStr(pwd);
            }
        }
    }

    @Override
    public void showNotify() {
        super.showNotify();

        /**
         * 回到登录界面时关闭网络连接.
         */
        QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();

        Common.isLogin = false;
        setGaugeState(false);
        //未保存密码时清空密码框
        updatePwdItem();
    }

    @Override
    public void showVerifyPage(Object obj) {
        UtilTools.debug(TAG, "showVerifyPage");
        setGaugeState(false);
        VerifyCodeScene vs = new VerifyCodeScene(obj, this.project);
        vs.setBackUI(this);
        QQGameSystem.show(vs);
    }

    /**
     * Reuses the login scene found under the current root if there is one. Otherwise a new one is
     * built with the same project.
     */
    public void toLoginGameScene() {
        LoginGameScene scene = QQGameSystem.findLoginGameScene(QQGameSystem.getRoot());
        if (scene != null) {
            System.out.println(TAG + ".executeLogin(),obj=" + scene);
            Common.isLogin = false;
            QQGameSystem.show(scene);
        } else {
            System.out.println(TAG + ".executeLogin() " + "show(new LoginGameScene())");
            QQGameSystem.show(new LoginGameScene(this.project));
        }
    }
}
