/*
 * An on-screen keyboard that slides up from the bottom of the screen, types into a TextItem and
 * slides away again. show() adds it as a pop component and enters the opening state; each handle()
 * call then moves it by SLIDE_SPEED until it reaches its place, and close() runs the reverse slide
 * until STATE_HIDE removes it. Touch down and move highlight the key under the finger and show an
 * enlarged tip. Touch up maps that key through layoutArray to a string that sendMessage types,
 * deletes, uses to switch layouts, or uses to close. initButtons rebuilds the key labels whenever
 * the layout changes.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

public class VirtualKeyboard extends StudioWindow {
    public static final byte INPUT_METHOD_SMALL_LETTER = 0;
    public static final byte INPUT_METHOD_CAPITAL_LETTER = 1;
    public static final byte INPUT_METHOD_SYMBOL = 2;
    public static final byte INPUT_METHOD_NUMBER = 3;

    private static final String TAG = VirtualKeyboard.class.getSimpleName();
    /* 各输入法的按键值，下标与布局中的精灵索引一一对应 */
    private static final String[][] layoutArray = new String[4][];
    /**
     * Slot in each key sprite's int values where initButtons stores the key's index into
     * layoutArray; touchEventUp reads it back to pick the string to send.
     */
    private static final byte KEY_MESSAGE_INDEX = 1;
    /**
     * Pixels the keyboard, and the root component when it is pushed, move on each handle() call
     * while opening or closing.
     */
    private static final int SLIDE_SPEED = 80;
    /**
     * Only STATE_NORMAL enables touch input (see setState), so keys are ignored while the keyboard
     * slides.
     */
    private static final byte STATE_NORMAL = 0;
    private static final byte STATE_OPENNING = 1;
    private static final byte STATE_CLOSING = 2;
    private static final byte STATE_HIDE = 3;

    static {
        // Entries of exactly one character are typed as text and get a drawn label; the upper-case
        // names are commands that sendMessage dispatches. The letter layouts hold 37 entries, the
        // symbol layout 38 and the number layout 12, each matching the sprite order of its map
        // scene.
        String array1[] = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
                "a", "s", "d", "f", "g", "h", "j", "k", "l", "SC_SWITCH", "z",
                "x", "c", "v", "b", "n", "m", "BACKSPACE", "CLOSE", "!", "@",
                "#", "$", "%", "^", "&", "NL_SWITCH"};
        layoutArray[INPUT_METHOD_SMALL_LETTER] = array1;
        String array2[] = {"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
                "A", "S", "D", "F", "G", "H", "J", "K", "L", "SC_SWITCH", "Z",
                "X", "C", "V", "B", "N", "M", "BACKSPACE", "CLOSE", "!", "@",
                "#", "$", "%", "^", "&", "NL_SWITCH"};
        layoutArray[INPUT_METHOD_CAPITAL_LETTER] = array2;
        String array3[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
                "*", "(", ")", "[", "]", "{", "}", "<", ">", "/", "\\", "·",
                "~", "-", "_", "=", "+", "|", "BACKSPACE", "CLOSE", ",", ".",
                ";", ":", "'", "\"", "?", "NL_SWITCH"};
        layoutArray[INPUT_METHOD_SYMBOL] = array3;
        String array4[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                "CLOSE", "0", "BACKSPACE"};
        layoutArray[INPUT_METHOD_NUMBER] = array4;
    }

    private boolean needShadowSet;
    private boolean showTip;
    /**
     * Start position and slide limits: the constructor places the keyboard at screenHeight, just
     * below the visible area, and closing stops once y reaches it.
     */
    private int screenWidth = ProjectProperty.defaultWidth;
    private int screenHeight = ProjectProperty.defaultHeight;
    /** 标示当前屏幕状态 */
    private int orientation = 0;
    /** 目前选中按钮索引 */
    private int focusIndex;
    /** 之前选中按钮索引 */
    private int preFocusIndex;
    /** 按键提示文字 */
    private StringItem text;
    /**
     * Field that receives the typed text; its maxNum caps how many characters sendMessage appends.
     */
    private TextItem textItem;
    private int state;
    /**当前输入方式，{@link #INPUT_METHOD_SMALL_LETTER}、{@link #INPUT_METHOD_CAPITAL_LETTER}、{@link #INPUT_METHOD_SYMBOL}、{@link #INPUT_METHOD_NUMBER}。*/
    private int inputMethod;
    /** 当前窗口是否处于可点击状态。 */
    private boolean enable;
    private OnStateListener stateListener;

    public interface OnStateListener {
        public void onVirtualKeyboardOpen(TextItem item);
        public void onVirtualKeyboardClose(TextItem item);
    }

    /**
     * Loads the keyboard's pak, starts hidden just below the screen and builds the layout for
     * method; the keyboard stays off screen until show() is called.
     */
    public VirtualKeyboard(TextItem editText, int method) {
        super();

        loadPakProject("/CommKeyboard.pak");
        slop = 0;
        // -1 means no key is focused; every lookup of the focused sprite is null-checked for this
        // case.
        focusIndex = -1;
        textItem = editText;
        state = STATE_HIDE;
        enable = true;
        setCmdSize(-1, -1);
        setPosition(0, screenHeight);

        text = new StringItem();
        initButtons(method);
    }

    private void dispose() {
        SystemManager.getInstance().removePopComponent(this);
    }

    /**
     * Loads the map scene for the orientation and method, then walks the layout's strings in step
     * with the scene's sprites: each sprite is tagged with its own index, and single-character
     * keys get a centred label. For example, a sprite at x 100 with width 60 and a label 20 wide
     * puts the label at 100 + 20 - 2 = 118.
     */
    private void initButtons(int method) {
        inputMethod = method;
        // Drops the previous layout's labels before new ones are appended, so switching layouts
        // does not stack text.
        removeAll();
        // 根据横竖屏和键盘类型来选择地图
        if (orientation == 1) {
            switch (method) {
                case INPUT_METHOD_SMALL_LETTER:
                    loadMapScene(0);
                    // 设置大小写切换键的显示
                    getSpriteInInLayout(19).visible = true;
                    getSpriteInInLayout(37).visible = false;
                    break;
                case INPUT_METHOD_CAPITAL_LETTER:
                    loadMapScene(0);
                    // 设置大小写切换键的显示
                    getSpriteInInLayout(19).visible = false;
                    getSpriteInInLayout(37).visible = true;
                    break;
                case INPUT_METHOD_SYMBOL:
                    loadMapScene(1);
                    break;
                case INPUT_METHOD_NUMBER:
                    loadMapScene(2);
                    break;
                default:
                    Log.e("inputMethod error!", Integer.toString(method));
                    break;
            }
        } else if (orientation == 0) {
            switch (method) {
                case INPUT_METHOD_SMALL_LETTER:
                    loadMapScene(3);
                    // 设置大小写切换键的显示
                    getSpriteInInLayout(19).visible = true;
                    getSpriteInInLayout(37).visible = false;
                    break;
                case INPUT_METHOD_CAPITAL_LETTER:
                    loadMapScene(3);
                    // 设置大小写切换键的显示
                    getSpriteInInLayout(19).visible = false;
                    getSpriteInInLayout(37).visible = true;
                    break;
                case INPUT_METHOD_SYMBOL:
                    loadMapScene(4);
                    break;
                case INPUT_METHOD_NUMBER:
                    loadMapScene(5);
                    break;
                default:
                    Log.e("inputMethod error!", Integer.toString(method));
                    break;
            }
        }
        int len = layoutArray[inputMethod].length;
        for (int i = 0; i < len; i++) {
            String s = layoutArray[inputMethod][i];
            Sprite sprite = getSpriteInInLayout(i);
            sprite.setIntValue(KEY_MESSAGE_INDEX, i);
            // Matches only a one-character string, so command keys such as BACKSPACE get no text
            // label and rely on their sprite image.
            if (s.matches(".")) { // 正则表达式
                StringItem label = new StringItem(s, 25);
                label.isArtString = true;
                label.frontColor = 0xff646464;
                label.artStringBackColor = 0xffffffff;
                label.setPosition((sprite.x + (sprite.width - label.width) / 2 - 2),
                                sprite.y + (sprite.height - label.height) / 2);
                append(label);
            }
        }
    }

    /**
     * Applies one key string to the text field or to the keyboard itself; switching keys rebuild
     * the layout through initButtons, and CLOSE starts the closing slide.
     */
    private void sendMessage(String key) {
        UtilTools.debug(TAG, "sendMessage");

        String text = textItem.getString();
        if (key.equals("BACKSPACE")) {
            // Backspace on an empty field does nothing.
            if (0 != text.length()) {
                text = text.substring(0, text.length() - 1);
                this.textItem.setString(text);
            }
        }
        else if (key.equals("SC_SWITCH")) {
            // 切换小写大写
            if (inputMethod == INPUT_METHOD_SMALL_LETTER) {
                initButtons(INPUT_METHOD_CAPITAL_LETTER);
            }
            else if (inputMethod == INPUT_METHOD_CAPITAL_LETTER) {
                initButtons(INPUT_METHOD_SMALL_LETTER);
            }
        }
        else if (key.equals("NL_SWITCH")) {
            // 切换字符数字键盘，当处于字母模式时就切换到符号，否则就切换到字母(小写英文)。
            if (inputMethod == INPUT_METHOD_CAPITAL_LETTER || inputMethod == INPUT_METHOD_SMALL_LETTER) {
                initButtons(INPUT_METHOD_SYMBOL);
            }
            else {
                initButtons(INPUT_METHOD_SMALL_LETTER);
            }
        }
        else if (key.equals("CLOSE")) {
            close();
        }
        else {
            // Characters past maxNum are dropped silently; with maxNum 8 and 8 characters already
            // typed, the key is ignored.
            if (text.length() < this.textItem.maxNum) {
                text = text + key;
                this.textItem.setString(text);
            }
        }
        // Logs the field's length only, never its text: the field may hold a password. For switch
        // and close keys this is the unchanged length.
        Log.e("key message", "length " + text.length());
    }

    /**
     * Touch input is enabled only in STATE_NORMAL; entering STATE_HIDE also removes the keyboard
     * from the pop components, ending its handle and paint calls there.
     */
    private void setState(int state) {
        if (state == STATE_NORMAL) {
            setEnable(true);
        }
        else {
            setEnable(false);
        }

        if (state == STATE_HIDE) {
            dispose();
        }

        this.state = state;
    }

    /**
     * Clears the tip and the focused key's pressed image, then starts the closing slide that
     * handle() performs; the listener is told at the start of closing, not when the keyboard is
     * gone.
     */
    public void close() {
        showTip = false;
        if (getSpriteInInLayout(focusIndex) != null)
            getSpriteInInLayout(focusIndex).setSubIndex(0);
        setState(STATE_CLOSING);
        if (stateListener != null) {
            stateListener.onVirtualKeyboardClose(textItem);
        }
    }

    public OnStateListener getStateListener() {
        return stateListener;
    }

    @Override
    public void handle() {
        super.handle();
        if (state == STATE_OPENNING) {
            // Opening stops once y is no longer above the keyboard's own height. With screenHeight
            // 800 and height 400, y goes 800, 720, 640, 560, 480, 400 and then the state becomes
            // NORMAL.
            if (y > height) {
                moveTo(x, y - SLIDE_SPEED);
                Component c = SystemManager.getRoot();
                // Pushes the root up in step with the keyboard while the text field's bottom, plus
                // a 20 pixel margin, would sit below the keyboard's top (the field's y on screen,
                // summed over its parents: it may sit in a dialog).
                int fieldY = 0;
                for (Component p = textItem; p != null; p = p.parent) {
                    fieldY += p.getY();
                }
                if (fieldY + textItem.getHeight() + 20 > getY()) {
                    // setPosition: a game window's moveTo moves its cursor cell instead
                    c.setPosition(c.x, c.y - SLIDE_SPEED);
                }
            }
            else {
                setState(STATE_NORMAL);
            }
        }
        else if (state == STATE_CLOSING) {
            // Continuing the example, closing moves y from 400 down by 80 per call until it
            // reaches 800, where the state becomes HIDE.
            if (y >= height && y < screenHeight) {
                moveTo(x, y + SLIDE_SPEED);
                Component c = SystemManager.getRoot();
                // Brings the root back down only while it is still above its top, undoing the push
                // made while opening.
                if (c.getY() < 0) {
                    c.setPosition(c.x, c.y + SLIDE_SPEED);
                }
            }
            else {
                setState(STATE_HIDE);
            }
        }
    }

    public boolean isOpen() {
        return state == STATE_NORMAL;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Always reports the key as handled, so key events stop at the keyboard while it is shown;
        // BACK closes it when the window itself did not use the key.
        if (super.keyPressed(keyCode)) {
            return true;
        }
        else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                close();
            }
        }
        return true;
    }

    @Override
    public void paintComponents(Canvas c) {
        super.paintComponents(c);
        if (showTip && inputMethod != INPUT_METHOD_NUMBER) { // 数字键盘不显示提示文字。
            int focusIndex = this.focusIndex;
            // showTip is only set after a touch hit assigns focusIndex, so the index is valid
            // here.
            String s = layoutArray[inputMethod][focusIndex];
            Sprite sprite = getSpriteInInLayout(focusIndex);
            if (s.matches(".")) {
                sprite.draw(c);
                text.setString(s, 30);
                text.frontColor = 0xff000000;
                text.isArtString = false;
                text.setPosition((sprite.x + (sprite.width - text.width) / 2 - 2),
                        sprite.y + (sprite.height - text.height) / 2 - 53);
                text.draw(c);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStateListener(OnStateListener listener) {
        this.stateListener = listener;
    }

    public void show() {
        SystemManager.getInstance().addPopComponent(this);
        setState(STATE_OPENNING);
        if (stateListener != null) {
            stateListener.onVirtualKeyboardOpen(textItem);
        }
    }

    @Override
    public boolean touchEventDown(int x, int y) {
        System.out.println("touchEventDown " + x + " " + y);
        boolean ret = false;

        // An open keyboard closes on a touch with negative y and consumes it.
        if (state == STATE_NORMAL && y < 0) {
            close();
            ret = true;
        }
        else if (enable) {
            int len = layoutArray[inputMethod].length;
            Sprite sprite;
            // 要使按下按钮的效果自动清除
            preFocusIndex = focusIndex;
            if (getSpriteInInLayout(preFocusIndex) != null)
                getSpriteInInLayout(preFocusIndex).setSubIndex(0);
            for (int i = 0; i < len; i++) {
                sprite = getSpriteInInLayout(i);
                // A zero-sized rectangle at the touch point tests whether the point lies inside
                // the key sprite.
                if (collidesWithRect(x, y, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height)) {
                    focusIndex = i;
                    // 按下时候钮换图，显示提示文字。
                    sprite.setSubIndex(1);
                    showTip = true;
                    System.out.println("touchEventDown preFocusIndex=" + preFocusIndex + ", focusIndex="
                                    + focusIndex);
                    ret = true;
                    break;
                }
            }
            if (!ret) {
                showTip = false;
            }
        }

        return ret;
    }

    @Override
    public boolean touchEventMoved(int x, int y) {
        System.out.println("touchEventMoved " + x + " " + y);
        if (enable) {
            Sprite sprite;
            int len;
            // 要使按下按钮的效果自动清除
            preFocusIndex = focusIndex;
            if (getSpriteInInLayout(preFocusIndex) != null)
                getSpriteInInLayout(preFocusIndex).setSubIndex(0);
            // 重新设置focusIndex
            len = layoutArray[inputMethod].length;
            for (int i = 0; i < len; i++) {
                sprite = getSpriteInInLayout(i);
                if (collidesWithRect(x, y, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height)) {
                    focusIndex = i;
                    // 按下时候钮换图，显示提示文字。
                    sprite.setSubIndex(1);
                    showTip = true;
                    System.out.println("touchEventMoved preFocusIndex=" + preFocusIndex + ", focusIndex="
                                    + focusIndex);
                    return true;
                }
            }
            showTip = false;
        }
        return false;
    }

    @Override
    public boolean touchEventUp(int x, int y) {
        System.out.println("touchEventUp " + x + " " + y);

        if (enable) {
            Sprite sprite = getSpriteInInLayout(preFocusIndex);
            if (sprite != null)
                sprite.setSubIndex(0);
            sprite = getSpriteInInLayout(focusIndex);
            if (sprite != null)
                sprite.setSubIndex(0);
            showTip = false;

            preFocusIndex = focusIndex;

            // 重新设置focusIndex
            int len = layoutArray[inputMethod].length;
            for (int i = 0; i < len; i++) {
                sprite = getSpriteInInLayout(i);
                if (collidesWithRect(x, y, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height)) {
                    focusIndex = i;
                    break;
                }
                else if (i == len - 1) {
                    sprite = null;
                }
            }
            System.out.println("touchEventUp preFocusIndex=" + preFocusIndex + ", focusIndex="
                            + focusIndex);

            if (sprite == null)
                return false;

            // 发送指定按下按键消息
            sendMessage(layoutArray[inputMethod][sprite.getIntValue(KEY_MESSAGE_INDEX)]);

            return true;
        }

        return false;
    }
}
