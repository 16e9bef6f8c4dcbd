/*
 * Builds a popup dialog with a left OK and a right cancel soft command and shows it,
 * bottom-aligned, as a pop component of a mother window. itemAction matches a pressed command
 * against those soft commands and the centre key. It can close the dialog, then forwards a mapped
 * command to actionListener. Closing is dispose, which detaches the dialog from its mother window,
 * and isDispose reports that state. A delay set through setDelayTime makes handle close the dialog
 * by itself, counted either in wall-clock time or in handle calls.
 */
package com.tencent.qqgame.ui.item;

import com.tencent.qqgame.studio.StudioWindow;

public class Dialog extends Window {

    private Component cmd_Cancel = new StringItem("否");
    private Component cmd_OK = new StringItem("是");
    protected MenuBack menuBackDrawer;
    protected Component motherWindow;
    private Object cancelCMD_for_Listener;
    private Object confirmCMD_for_Listener;

    public final static int borderSpaceW = 20;
    public final static int borderSpaceH = 30;

    public boolean isCloseAuth = true;
    public boolean showDarkBackground = true;

    private Component dialogContent;

    private long timerDelay = -1;
    private long startShowTime;
    private boolean countShowTime;

    public Dialog(String title, Component actionListener,
            Object confirmListener) {
        super();
        this.cmdPadY = 1;
        this.cmdPadX = 1;
        this.setActionListener(actionListener);
        this.setComfirmCMD_Listener(confirmListener);

        setCmdBarBgColor(default_CMDBarBGColor);
        // The command bar is 30 pixels high, and the default items become OK (left) and Cancel
        // (right) through the overridden setSoftCMD.
        setCmdSize(cmdWidth, 30);
        setSoftCMD(cmd_OK, cmd_Cancel);
        backColor = 0xff00bbff;
        // The default height is three quarters of the screen, for example 600 on an 800-pixel
        // screen; setDialog later replaces it with the content size.
        int prefer_h = SystemManager.getInstance().getHeight() * 15 / 20;
        this.setSize(width, prefer_h);
    }

    public static Dialog showSimpleDialog(String title) {
        return showSimpleDialog(null, title);
    }

    public static Dialog showSimpleDialog(String title, String msg) {
        return showSimpleDialog(title, msg, true);
    }

    public static Dialog showSimpleDialog(String title, String msg,
            boolean isDealFace) {
        // The root component serves as both the listener and the mother window, and with no
        // confirm mapping the single left command is forwarded as itself.
        Dialog dialog = new Dialog(title, SystemManager.getRoot(),
                null);
        dialog.setTextDialog(msg, isDealFace);
        dialog.setSoftCMD(new StringItem("知道了"), null);
        dialog.show();
        SystemManager.show(SystemManager.getRoot());
        return dialog;
    }

    public static Dialog showSimpleSceneDialog(String title, int ids) {
        return showSimpleDialog(null, title);
    }

    public static Dialog showSimpleSceneDialog(String title, String msg) {
        return showSimpleSceneDialog(title, msg, true);
    }

    /**
     * 根组件是StudioWindow时直接在根组件上弹出对话框，否则使用普通的对话框
     */
    public static Dialog showSimpleSceneDialog(String title, String msg,
            boolean isDealFace) {
        Dialog dialog;
        Component root = SystemManager.getRoot();
        // Both branches build the same dialog on the root; only a StudioWindow root is handled
        // inline.
        if (!(root instanceof StudioWindow)) {
            dialog = showSimpleDialog(title, msg, isDealFace);
        } else {
            dialog = new Dialog(title, root,
                    null);
            dialog.setTextDialog(msg, isDealFace);
            dialog.setSoftCMD(new StringItem("知道了"), null);
            dialog.show();
            SystemManager.show(SystemManager.getRoot());
        }
        return dialog;
    }

    /**
     * 创建delay时间之后消除的对话框
     *
     * @param delay
     *            毫秒数
     */
    public static Dialog showTimerDialog(int delay, String msg) {
        Dialog dialog = showSimpleDialog(msg);
        // Both soft commands are cleared, so neither the left nor the right branch of itemAction
        // can match, and the timer set next closes the dialog.
        dialog.setSoftCMD(null, null);
        dialog.setDelayTime(delay);
        return dialog;
    }

    public void dispose() {
        // Clearing motherWindow marks the dialog as disposed, and clearing actionListener stops
        // any later forwarding.
        if (motherWindow != null) {
            motherWindow.removePopComponent(this);
        }
        motherWindow = null;
        actionListener = null;
    }

    public Object getComfirmCMD_Listener() {
        return confirmCMD_for_Listener;
    }

    public Component getDialogContent() {
        return dialogContent;
    }

    @Override
    public void handle() {
        super.handle();
        // A negative timerDelay, as in the initial -1, means no timer. In count mode each handle
        // call subtracts 100, so a delay of 300 closes on the fourth call. Otherwise the dialog
        // closes once more than timerDelay milliseconds have passed since setDelayTime.
        if (timerDelay >= 0) {
            if (countShowTime) {
                timerDelay -= 100L;
                if (timerDelay < 0) {
                    dispose();
                }
            } else {
                if (System.currentTimeMillis() - startShowTime > timerDelay) {
                    dispose();
                }
            }
        }
    }

    public boolean isDispose() {
        return motherWindow == null;
    }

    @Override
    public boolean itemAction(Object cmd, Component source) {
        System.out.println("Dialog " + this + " itemAction:" + cmd
                + " cmd_Cancel:" + cmd_Cancel + " isCloseAuth:" + isCloseAuth);
        boolean isHandle = false;

        // Without a listener, the base class gets the first chance, and if it handles the command
        // the other branches are skipped.
        if (actionListener == null) {
            if (super.itemAction(cmd, source)) {
                if (isCloseAuth) {
                    // 自动关闭
                    dispose();
                }
                isHandle = true;
            }
        }

        // ‘取消’事件：
        if (!isHandle && cmd_Cancel != null && cmd_Cancel.equals(cmd)) {
            // The listener is saved before dispose because dispose nulls actionListener; cancel is
            // forwarded only if setBackCMD_Listener supplied a command.
            Component temp = actionListener;
            if (isCloseAuth) {
                // 自动关闭
                dispose();
            }
            if (temp != null && cancelCMD_for_Listener != null) {
                temp.itemAction(cancelCMD_for_Listener, source);
            }
            isHandle = true;
        }

        if (!isHandle && cmd_OK != null && cmd_OK.equals(cmd)) {
            Component temp = actionListener;
            if (isCloseAuth) {
                // 自动关闭
                dispose();
            }
            // Without a confirm mapping, the OK component itself is forwarded as the command.
            Object command = confirmCMD_for_Listener == null ? cmd_OK
                    : confirmCMD_for_Listener;
            if (temp != null && command != null) {
                temp.itemAction(command, source);
            }
            isHandle = true;
        }

        // The centre soft key is forwarded unchanged, after the same optional close.
        if (!isHandle && centerSoftKeyCMD != null
                && centerSoftKeyCMD.equals(cmd)) {
            Component temp = actionListener;
            if (isCloseAuth) {
                // 自动关闭
                dispose();
            }
            if (temp != null && centerSoftKeyCMD != null) {
                temp.itemAction(centerSoftKeyCMD, source);
            }
            isHandle = true;
        }

        return isHandle;
    }

    public void setBackCMD_Listener(Object listener) {
        cancelCMD_for_Listener = listener;
    }

    public void setComfirmCMD_Listener(Object obj) {
        confirmCMD_for_Listener = obj;
    }

    public void setDelayTime(long time) {
        setDelayTime(time, false);
    }

    /**
     * @param delay
     *            消除延时
     * @param isTimerCount
     *            是否使用计数器作为延时，isTimerCount=false时，将使用时间戳
     */
    public void setDelayTime(long delay, boolean isTimerCount) {
        countShowTime = isTimerCount;
        timerDelay = delay;
        // The timestamp is recorded in both modes but read only in timestamp mode.
        startShowTime = System.currentTimeMillis();
    }

    public void setDialog(Component c) {
        // Only one content component is kept: the old one is removed before the new one is
        // appended, and the dialog takes the new content's size.
        if (dialogContent != null) {
            remove(dialogContent);
        }
        dialogContent = c;
        if (c != null) {
            setSize(c.getWidth(), c.getHeight());
            append(c);

            resetFocus();
        }
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        if (menuBackDrawer != null) {
            menuBackDrawer.setSize(w, h);
        }
    }

    @Override
    public void setSoftCMD(Component softCMD_Left, Component softCMD_Right) {
        super.setSoftCMD(softCMD_Left, softCMD_Right);
        // itemAction treats the right item as cancel and the left as OK; passing null turns off
        // that branch.
        cmd_Cancel = softCMD_Right;
        cmd_OK = softCMD_Left;
    }

    public TextItem setTextDialog(String txt) {
        return setTextDialog(txt, true);
    }

    /**
     * 设置显示文本，isDealFace为true时处理表情字符串
     */
    public TextItem setTextDialog(String txt, boolean isDealFace) {
        TextItem t = new TextItem();
        t.setBorder(Dialog.borderSpaceW, Dialog.borderSpaceH);
        t.setString(txt, isDealFace);
        // The height wraps the text plus the vertical border on both sides; for example, 40 pixels
        // of text with a 30-pixel border gives 100.
        t.setSize(t.getWidth(), t.getStringItem().getHeight() + t.borderV * 2);
        t.setEnable(false);
        // Single-line text gets alignment 4, while multi-line text keeps its default.
        if (t.getStringItem().getStringList().length == 1) {
            t.getStringItem().setAlign(4);
        }
        t.setTxtColor(0xffa15237);
        setDialog(t);

        return t;
    }

    public void show() {
        show(actionListener);
    }

    public void show(int popIndex, Component motherWindow) {
        // Detaching from any earlier window first lets the dialog move between windows without
        // staying listed in the old one.
        if (this.motherWindow != null) {
            this.motherWindow.removePopComponent(this);
        }

        this.motherWindow = motherWindow;
        if (this.motherWindow != null) {
            this.setPosition(0, this.motherWindow.getHeight()
                    - this.getHeight());

            // Any existing entry for this dialog is removed before inserting at popIndex, so
            // showing it again on the same window does not add it twice.
            if (this.motherWindow.getPopComponentsCount() > 0) {
                this.motherWindow.removePopComponent(this);
            }
            this.motherWindow.insertPopComponent(this, popIndex);
        }
    }

    public void show(Component comp) {
        if (motherWindow != null) {
            motherWindow.removePopComponent(this);
        }

        this.motherWindow = comp;
        if (motherWindow != null) {
            // Uses the same bottom alignment, raised a further 40 pixels when there is no command
            // bar height; for example, window 800 and dialog 300 with no bar give y 460.
            this.setPosition(0, motherWindow.getHeight() - this.getHeight()
                    - (this.getCmdBarHeight() > 0 ? 0 : 40));

            if (motherWindow.getPopComponentsCount() > 0) {
                motherWindow.removePopComponent(this);
            }
            motherWindow.addPopComponent(this);
        }
    }
}
