/*
 * Runs an 8×8 tile-matching board in which two tiles of the same style are removed when a route of
 * at most three straight segments through empty cells joins them; the route may also pass through
 * a one-cell empty ring around the board. Online, executeGameMsg fills map from the start message,
 * initBlockAllData turns it into the block sprite grid, and showDataAni fades the tiles in;
 * startGameOffLine builds the same state locally with random pairs. Each frame, handle calls
 * handleLogic, which runs the fade-in, the per-removal countdown, the removal animation and the
 * solvability check (reshuffling through reset when no pair is left). Touches and D-pad keys move
 * cur_Pt through moveTo, and moveConfirm uses findPath to decide whether the second chosen tile
 * removes the pair. Items go through sendUserITEM, showProps and showUseItemflash, and the Smile
 * and WoodPanel overlays queue in propsList and block the board through the shared enable flag.
 */
package com.tencent.qqgame.client.game.findSame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.GameChatWindow;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.MsgHandle;
import com.tencent.qqgame.client.scene.QQGameSystem;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.scene.ZoneScene;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.AniItem;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.FaceFieldWindow;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.item.Timer;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

public class FindSameLayout extends GameWindow {

    /**
     * Values starting GAMEC_ are written as the message type of outgoing packets (sendGameOver,
     * sendSyncH, sendUserITEM, sendSyncMap); the GAMES_ values below are matched against the type
     * read in executeGameMsg.
     */
    private static final short GAMEC_MSG_SYNCH = 3;
    private static final short GAMEC_MSG_GAMEOVER = 7;
    private static final short GAMEC_MSG_USEITEM = 17;
    private static final short GAMEC_MSG_REMAP = 50;
    private static final short GAMES_MSG_START = 2;
    private static final short GAMES_MSG_SYNCH = 4;
    private static final short GAMES_MSG_GAMEOVER = 8;
    private static final short GAMES_MSG_EXEITEM = 18;
    private static final short GAMES_MSG_ROOMTYPE = 20;
    /**
     * Indexes into the number sprite array that initSprites fills, one digit style per index;
     * drawNum and getNumItem select the style with these.
     */
    private static final byte NUMBER_BROWN = 0;
    private static final byte NUMBER_BLUE = 1;
    private static final byte NUMBER_START = 2;
    private static final byte NUMBER_COMBO = 3;
    private static final byte NUMBER_RED = 4;
    private static final byte BLOCK_BIG = 0;
    private static final byte BLOCK_SMALL = 1;
    private static final byte BLOCK_MEDIA = 2;
    /**
     * Where the countdown snail is put back each time a pair is removed, a game is cleared or the
     * board is rebuilt.
     */
    private static final int SNAIL_START_X = 282;
    private static final int SNAIL_START_Y = 50;
    private static final int WOOD_X = 117;
    private static final int WOOD_Y = 160;
    private static final int SINGLE_TEXT_X = 132;
    private static final int SINGLE_TEXT_Y = 38;
    private static final int MAX_PLAYER_NUM = 2;
    /**
     * Keys for the per-sprite int values: KEY_STYLE holds a tile's style id (set by createBlock,
     * set to -1 by gotoDead), and WoodPanel stores 2 under KEY_PROPS.
     */
    private static final int KEY_STYLE = 1;
    private static final int KEY_SHOW = 2;
    private static final int KEY_PROPS = 3;
    /**
     * Two removals less than this many milliseconds apart raise the combo counter in moveConfirm;
     * a longer gap sets it back to 0.
     */
    private static final int Max_Time_LianJi = 3000;
    private static final int timerBarX = 90;
    private static final int timerBarY = 400;
    /**
     * Cell size in pixels; with deltaX and deltaY it maps grid cells to the screen. Example: cell
     * column 2, row 3 has its top-left corner at 7 + 2*38 = 83, 102 + 3*38 = 216.
     */
    private static final int block_Width = 38;
    private static final int block_Height = 38;
    private static final int TIME_BAR_X = 141;
    private static final int TIME_BAR_Y = 57;
    private static final int deltaX = 7;
    private static final int deltaY = 102;
    private static final int START_TIMER_X = 195;
    private static final int START_TIMER_Y = 180;
    private static final int LEFT_OK_X = 44;
    private static final int LEFT_OK_Y = 23;
    private static final int RIGHT_OK_X = 235;
    private static final int RIGHT_OK_Y = 23;
    private static final byte WOOD_DIR_RIGHT = 0;
    private static final byte WOOD_DIR_UP = 1;
    private static final byte WOOD_DIR_LEFT = 2;
    private static final byte WOOD_DIR_DOWN = 3;
    /**
     * Top-left positions of the two score counters; the right slot shows the opponent's remaining
     * tiles online and the best saved combo offline.
     */
    private static final int[][] scorePos = {{48, 40}, {242, 40}};
    /**
     * Sub-index 0 and 1, used both for the item icons (lit or grayed) and for board tiles, where
     * paint draws the selected tile with 0 and turns the previous selection back to 1.
     */
    private static final byte PROPS_COLOR = 0;
    private static final byte PROPS_GRAY = 1;
    /**
     * Sub-indexes of the propsUsing2 indicator sprites; the reset value is never left visible, as
     * showUseItemflash hides it at once.
     */
    private static final byte PROPS_USING_RESET = 0;
    private static final byte PROPS_USING_SMILE = 1;
    private static final byte PROPS_USING_WOOD = 2;
    private static final byte PROPS_USING_BONE = 3;
    /**
     * Item ids sent to and received from the network. The same numbers are tile style ids:
     * removing a tile whose style equals one of them grants that item in moveConfirm.
     */
    private static final byte PROPS_COMPASS = 20;
    private static final byte PROPS_RESET = 21;
    private static final byte PROPS_SMILE = 22;
    private static final byte PROPS_WOOD = 19;
    private static final byte PROPS_BONE = 23;
    /**
     * Slot indexes into four-int arrays: PtX/PtY hold the cursor (or left/top), C_PtX/C_PtY the
     * previously chosen tile (or right/bottom in repaintClip, second point in solutionXY).
     */
    private static final int C_PtX = 2;
    private static final int C_PtY = 3;
    private static final int LINK_SPRITE_FRAME_COUNT = 8;
    private static final int PtX = 0;
    private static final int PtY = 1;
    /**
     * Indexes for per-seat arrays seen from this device: 0 is the local player, 1 the opponent,
     * for score, nCombo, nMaxCombo and propsUsing2.
     */
    private static final byte MYSELF = 0;
    private static final byte ENEMY = 1;
    /**
     * Direction codes stored as the fourth byte of each path segment and used by drawPath,
     * handleLogic and sendSyncH to find where a segment ends.
     */
    public static final byte MV_UP = 1;
    public static final byte MV_DOWN = 2;
    public static final byte MV_LEFT = 3;
    public static final byte MV_RIGHT = 4;
    private static final int headMeX = 84;
    private static final int headMeY = 24;
    private static final int headYouX = 193;
    private static final int headYouY = 24;
    /**
     * Which full-screen item overlay is active; handle repaints the whole height only while the
     * wood overlay runs.
     */
    private static final byte ANIMATION_NONE = 0;
    private static final byte ANIMATION_SMILE = 1;
    private static final byte ANIMATION_WOOD = 2;
    private static int[] chatPopWH = {250, 51};
    /**
     * Added to each map byte of the start message; cells whose result is negative stay empty in
     * initBlockAllData.
     */
    private static final byte imgCardID_OFFSET = -2;
    private static final byte SNAIL_NORMAL = 0;
    private static final byte SNAIL_WARNING = 1;
    /**
     * Reasons received in the game-over message; createGameOverUI picks the headline from these,
     * and only the clear, overtime and run values have a headline.
     */
    private static final byte OVER_TYPE_CLEAR = 1;
    private static final byte OVER_TYPE_OVERTIME = 2;
    private static final byte OVER_TYPE_RUN = 3;
    private static final byte OVER_TYPE_FORCE = 4;
    /**
     * Count of leaf sprites drawn to the right of the snail; handleLogic adds at most one per tick
     * as the snail moves left, and it returns to 0 on each removal.
     */
    private int leafNum = 0;
    private long propsTime;
    private boolean enable;//是否可以玩地图方块
    /**
     * Route of the pair being removed: one to three segments, each {x, y, length, MV_ direction}
     * in board coordinates, where -1 and 8 stand for the outer ring. Null when no route is shown.
     */
    private byte[][] path;
    private boolean flushDelete;//刷新删除动画
    /**
     * Board coordinates of the two tiles being removed: (delsx, delsy) is the tile just touched
     * and (delex, deley) the one chosen before it.
     */
    private int delsx;
    private int delsy;
    private int delex;
    private int deley;
    private boolean isOnline;
    private byte winer;
    private byte overType; //游戏结束原因
    /**
     * Frames left in the removal animation. moveConfirm sets it to 8, and handleLogic counts it
     * down and clears both cells when it reaches 0.
     */
    private int drawConnect;
    /**
     * Asks handleLogic to run existSolution once the current removal animation has ended.
     */
    private boolean flushSolution;
    /**
     * True while tiles are fading in; handleLogic reveals tiles from randomStack and raises their
     * alpha through alphaStack until both stacks are empty.
     */
    private boolean flash; //方块出现时的闪烁
    private int totalNumBlock;
    /**
     * Tiles still waiting to appear in the fade-in, in shuffled order; alphaStack below holds
     * tiles already visible but not yet at full alpha.
     */
    private Stack<Object> randomStack;
    private int frameCount;
    private Stack<Object> alphaStack;
    /**
     * A pending bone item effect. handleLogic applies it through useITEM_BALKImp only after any
     * fade-in finishes, since that method replaces the fade-in stacks.
     */
    private boolean flushBalk;
    private Vector<Object> balkList;
    /**
     * Cached removable pair as {x1, y1, x2, y2} with its route; existSolution checks this pair
     * first before scanning the whole board.
     */
    private int[] solutionXY;
    private byte[][] solutionPath;
    private Sprite speaker;
    private Sprite start;
    private boolean popoSt = false;
    private Sprite singleText;
    private Sprite backButton;
    private Sprite slash;
    private Sprite settingButton;
    private Sprite snail;
    private Sprite leaf;
    private boolean vibrateFlag = true;
    /**
     * Queue of overlay animations received from item hits. The first element is the overlay on
     * screen, and the overlay removes it when it ends and starts the next one.
     */
    private Vector<Integer> propsList = new Vector<Integer>();
    private AniItem top;
    private Sprite leftOK;
    private Sprite rightOK;
    private Sprite[] propsIcons;
    private Sprite kickButton;
    private Sprite emptyHead;
    private Sprite[] propsUsing2;
    private Action imageLinkR;
    private Action imageLinkC;
    private Action deleteAction;
    /**
     * Width of the chosen chat bubble frame, used to centre the text inside it.
     */
    private int chatpopoWidth;
    private Sprite chatpopo;
    /**
     * Tile drawn highlighted on the last paint, so the next highlight can turn it back to the gray
     * sub-index.
     */
    private Sprite preBlock;
    /**
     * Copy of the player array taken at game start; the game-over message and result window read
     * players from it, so notifyGameStart must have run first.
     */
    private GamePlayer[] gamePlayerListBack;
    private StudioDialog gamePlayerWin;
    /**
     * Floating combo labels; handleLogic advances them each frame and the top overlay draws them.
     */
    private Vector<ComboPopup> comboPopups = new Vector<ComboPopup>();
    /**
     * cur_Pt[0..1] is the cursor cell and cur_Pt[2..3] the previously chosen cell, as (x, y) board
     * coordinates.
     */
    private int[] cur_Pt = new int[4];
    /**
     * Tiles left on the board, not points: index 0 for the local board, index 1 for the opponent
     * as reported by sync messages. Both start at the tile count from initBlockAllData.
     */
    private int[] score = new int[2];    // max 2 player
    private Sprite[][] block;
    /**
     * True when cur_Pt[2..3] holds a chosen tile waiting for its partner.
     */
    private boolean confirmed;
    private final int MAPWIDTH = 8;
    private final int MAPHEIGHT = 8;
    /**
     * Row-major board of 64 style bytes: filled from the start message or by startGameOffLine,
     * read by initBlockAllData and rewritten by sendSyncMap before it is sent.
     */
    private byte[] map = new byte[MAPWIDTH * MAPHEIGHT];
    /**
     * Dirty rectangle built by clipRepaint as {left, top, right, bottom}; a right edge of 0 marks
     * it as empty.
     */
    private int[] repaintClip = new int[4];
    private Sprite comboText;
    private Sprite boneBackground;
    private Sprite[] number;
    /**
     * Rows of {item id, count}, in the same order as propsIcons: reset, smile, wood, bone.
     */
    private byte[][] myItem = {{PROPS_RESET, 0}, {PROPS_SMILE, 0}, {PROPS_WOOD, 0}, {PROPS_BONE, 0}};
    /**
     * Time allowed between removals, 30 s; once it passes the player runs out of time.
     */
    private int total_StepTime = 30 * 1000;
    private long gameStartTime;
    /**
     * Millisecond timestamps for the countdown. notifyGameOver sets them to -1, and
     * notifyGameStart and each removal set them again.
     */
    private long lastDelTime = -1;
    private long currentTime = -1;
    private long lastTime = -1;
    private boolean timeOut = false;
    /**
     * Version number taken from the room-type message and written at the front of every outgoing
     * game packet.
     */
    private int dwVersion = 0;
    private int mapVer;
    /**
     * Current and best combo per seat; index 0 is counted by moveConfirm, index 1 comes from the
     * opponent's sync messages.
     */
    private int[] nCombo = {0, 0};
    private int[] nMaxCombo = {0, 0};
    /**
     * Eight ints hold up to four (x, y) points, enough for the ends of a route of at most three
     * segments.
     */
    private int keypointMaxnums = 8;
    /**
     * Set when the reset item is used; handleToolsReset carries out the reshuffle once no route is
     * being shown.
     */
    private boolean useToolsReset = false;
    /**
     * Time of the last removal, used to decide whether the next removal continues the combo. It
     * starts at 0, so the first removal always starts at combo 0.
     */
    private long last_Time_LianJi;
    private Sprite myEffect;
    private Sprite enemyEffect;
    private Sprite propsFlyTo;
    private Sprite propsFlyFrom;
    /**
     * Best combo saved on the device, loaded when an offline game starts and shown in the right
     * score slot.
     */
    private int historyMaxCombo;
    private boolean isWinForOffLine;
    private byte animation;
    int propsNum = 0;
    /**
     * Unit steps {dx, dy} for up, down, left and right, which pathUseThreeLine walks in that
     * order.
     */
    private int[][] direct = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};

    /**
     * Loads the scene package and the game scene layout, then starts in online mode with the board
     * disabled until a game begins; startGameOffLine later switches to offline mode.
     */
    public FindSameLayout() {
        super(2);

        loadPakProject("/FindSameScene.pak");
        this.loadMapScene(FindSameScene.IDX_Scene_游戏界面);

        this.mapFireEventToLeftKeyEvent = false;
        this.showTime = false;
        enable = false;
        isOnline = true;
        forceGameOverWhenStandup = false;
        animation = FindSameLayout.ANIMATION_NONE;
        backColor = 0xff000000;
    }

    /**
     * Starts the overlay at once only when the queue is empty. Otherwise it only queues the type,
     * and the running overlay starts it when it ends. The type is added after the start, so the
     * running overlay is always the head of the list.
     */
    private void addProps(int propsType) {
        if (propsList.isEmpty()) {
            appendProps(propsType);
        }
        propsList.add(new Integer(propsType));
    }

    /**
     * Only the smile and wood types have an overlay; any other value is ignored.
     */
    private void appendProps(int propsType) {
        if (propsType == FindSameLayout.ANIMATION_SMILE) {
            append(new Smile());
        } else if (propsType == FindSameLayout.ANIMATION_WOOD) {
            append(new WoodPanel());
        }
    }

    /**
     * Draws exactly `length` digits, right-aligned: the loop takes the lowest digit first and
     * places it in the rightmost slot. Example: num 7, length 2, gap -1, digit width w gives '0'
     * at x and '7' at x + w - 1. Higher digits that do not fit are dropped, so 123 with length 2
     * shows '23'.
     */
    private void drawNum(Canvas c, int num, int length, int x, int y, int numStyle,
                         int gap) {
        int i;
        int data = 0;
        for (i = 0; i < length; i++) {
            data = num % 10;
            number[numStyle].setSubIndex(data);
            int px = x + ((length - 1 - i) * (gap + number[numStyle].getWidth()));
            number[numStyle].setPosition(px, y);
            number[numStyle].draw(c);
            num /= 10;
        }
    }

    /**
     * Same layout as the method above, but every digit is drawn with the given alpha; ComboPopup
     * uses it to fade its numbers.
     */
    private void drawNum(Canvas c, int num, int length, int x, int y, int numStyle,
                         int gap, int alpha) {
        int i;
        int data = 0;
        for (i = 0; i < length; i++) {
            data = num % 10;
            number[numStyle].setSubIndex(data);
            int px = x + ((length - 1 - i) * (gap + number[numStyle].getWidth()));
            number[numStyle].setPosition(px, y);
            number[numStyle].setAlpha(alpha);
            number[numStyle].draw(c);
            num /= 10;
        }
    }

    /**
     * Builds a child component of digit sprites, with an optional +/- sign sprite in front, sized
     * to fit. The digit count is 1 for values 0–9 and 2 for 10–99, and 0 for values of 100 or more
     * unless isLeftValue forces two slots. The result windows use it for scores, combos and
     * minutes/seconds.
     */
    private Component getNumItem(int num, int numStyle, int gap, boolean flag, boolean isLeftValue) {
        Component item = new Component();

        int posX = 0;
        if (flag) {
            Sprite sign = new Sprite();
            sign.copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_正负));
            // A negative value is drawn as the minus sign followed by its absolute value, so -12
            // becomes '-' then '12'.
            if (num < 0) {
                num = Math.abs(num);
                sign.setSubIndex(FindSameScene.IDX_SPRITE_正负_ACTION_负);
            } else {
                sign.setSubIndex(FindSameScene.IDX_SPRITE_正负_ACTION_正);
            }
            item.append(sign);
            posX = sign.width;
            sign.focusable = false;
            sign.clickAction = false;
            sign.clickAni = false;
        }

        int length = 0;
        if (num / 10 < 10 && num / 10 >= 1) {
            length = 2;
        } else if (num / 10 == 0) {
            length = 1;
        }
        // 左侧数值固定显示两位，不足时补0
        int count = length;
        if (isLeftValue) {
            count = 2;
        }

        Sprite[] nums = new Sprite[count];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = new Sprite();
            nums[i].copyFrom(number[numStyle]);

            // With isLeftValue and a single digit, the extra left slot is filled with 0, so 5
            // becomes '05'.
            if ((length == 1) && (i == 1) && isLeftValue) {
                nums[i].setSubIndex(0);
            } else {
                int data = num % 10;
                nums[i].setSubIndex(data);
                num /= 10;
            }

            // Slot i counts from the right after the sign: with two digits, i = 0 (units) lands
            // one digit width plus gap to the right of i = 1.
            nums[i].setPosition(posX + (nums.length - 1 - i) * (gap
                    + number[numStyle].getWidth()), 0);
            nums[i].focusable = false;
            nums[i].clickAction = false;
            nums[i].clickAni = false;
            item.append(nums[i]);
        }
        item.setSize(posX + number[numStyle].width * nums.length + gap,
                number[numStyle].height);

        return item;
    }

    /**
     * Sets the tile's style to -1 while its removal animation plays, so sendSyncMap reports that
     * cell as gone even before handleLogic clears it.
     */
    private void gotoDead(Sprite spr) {
        if (spr != null) {
            spr.setIntValue(KEY_STYLE, -1);
        }
    }

    /**
     * Preloads the sounds that are later played through playPoolSound (selection, wood fly-off and
     * the eight combo removal sounds); the other sounds are played by path through playSound.
     */
    private void initSound() {
        String[] paths = {
                "/choose.ogg",
                "/fly2.ogg",
                "/disappear1.ogg",
                "/disappear2.ogg",
                "/disappear3.ogg",
                "/disappear4.ogg",
                "/disappear5.ogg",
                "/disappear6.ogg",
                "/disappear7.ogg",
                "/disappear8.ogg",
        };
        SoundPlayer.loadSoundToSoundPool(paths);
    }

    /**
     * Looks up every HUD sprite in the loaded project and builds the top overlay that draws the
     * HUD. It needs the scene from the constructor, and loadLayout calls it before anything else
     * touches these sprites.
     */
    private void initSprites() {
        top = ((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_上方图片)).toAniItem();
        backButton = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_toolbar_back);
        settingButton = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_toolbar_menu);
        leftOK = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_OK左);
        rightOK = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_OK右);
        speaker = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_喇叭);
        start = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_start);
        snail = getSpriteInChipSet(FindSameScene.IDX_Scene_游戏界面_Sprite_蜗牛);

        leftOK.setPosition(LEFT_OK_X, LEFT_OK_Y);
        rightOK.setPosition(RIGHT_OK_X, RIGHT_OK_Y);

        top.append(new Component() {
            @Override
            public void paintComponents(Canvas canvas) {
                super.paintComponents(canvas);

                speaker.draw(canvas);
                backButton.draw(canvas);
                settingButton.draw(canvas);
                if (!isOnline) {
                    singleText.draw(canvas);
                }
                // Score digits appear only while a game runs; offline, the right slot shows the
                // saved best combo instead of an opponent count.
                if (block != null && score != null && isGaming()) {
                    drawNum(canvas, score[0], 2, scorePos[0][PtX],
                            scorePos[0][PtY], NUMBER_BROWN, -1);
                    if (isOnline) {
                        drawNum(canvas, score[1], 2,
                                scorePos[1][PtX], scorePos[1][PtY], NUMBER_BROWN, -1);
                    } else {
                        drawNum(canvas, historyMaxCombo, 2,
                                scorePos[1][PtX], scorePos[1][PtY], NUMBER_BROWN, -1);
                    }
                }
                // The clock text is rebuilt at most once a minute: long value 0 of the shared time
                // bar holds the minute number of the last update. Example: 9:05 is formatted as
                // "09:05".
                long timeNow = System.currentTimeMillis() / 1000 / 60;
                if (timeNow - Window.timeStateBar.getLongValue(0) >= 1) {
                    Calendar cld = Calendar.getInstance(TimeZone.getDefault());
                    int h = cld.get(Calendar.HOUR_OF_DAY);
                    int m = cld.get(Calendar.MINUTE);
                    String hour = "" + (h < 10 ? "0" + h : h);
                    String min = "" + (m < 10 ? "0" + m : m);
                    String timeStr = hour + ":" + min;
                    Window.timeStateBar.setString(timeStr);

                    Window.timeStateBar.setLongValue(0, timeNow);
                    System.out.println("update time " + timeStr);
                }
                Window.timeStateBar.setPosition(TIME_BAR_X, TIME_BAR_Y);
                Window.timeStateBar.frontColor = 0xff7b4542;
                Window.timeStateBar.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                Window.timeStateBar.draw(canvas);


                //Time Bar
                if (isGaming() && lastDelTime > 0) {
                    if (snail != null && leaf != null) {
                        for (int ii = 0; ii < leafNum; ii++) {
                            leaf.setPosition(width - leaf.width * ii,
                                    snail.y + 28);
                            leaf.draw(canvas);
                        }
                    }
                }

                if (snail != null) {
                    snail.draw(canvas);
                }
                if (propsUsing2 != null) {
                    propsUsing2[0].draw(canvas);
                    propsUsing2[1].draw(canvas);
                }
                if (!comboPopups.isEmpty()) {
                    for (int i = 0; i < comboPopups.size(); i++) {
                        if (comboPopups.get(i) != null) {
                            comboPopups.get(i).draw(canvas);
                        }
                    }
                }
            }
        });


        append(top);
        append(leftOK);
        append(rightOK);

        top.focusable = false;
        snail.focusable = false;

        leftOK.visible = false;
        rightOK.visible = false;

        // The leaf sprite is set only after the overlay is added, so the drawing code above checks
        // it for null.
        leaf = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_时间条);

        snail.setPosition(SNAIL_START_X, SNAIL_START_Y);

        // Item-effect indicators above each head: index 0 (x 74) over the local player, index 1 (x
        // 183) over the opponent, both hidden until showUseItemflash shows one.
        propsUsing2 = new Sprite[2];
        propsUsing2[0] = new Sprite();
        propsUsing2[0].copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_对对家使用道具));
        propsUsing2[0].setPosition(74, 14);
        propsUsing2[0].visible = false;
        propsUsing2[1] = new Sprite();
        propsUsing2[1].copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_对对家使用道具));
        propsUsing2[1].setPosition(183, 14);
        propsUsing2[1].visible = false;

        // Item buttons in myItem order; they stay gray and unfocusable until an item is granted by
        // the start message, offline setup or a matching removal.
        propsIcons = new Sprite[4];
        propsIcons[0] = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_排序);
        propsIcons[1] = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_笑脸);
        propsIcons[2] = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_木块);
        propsIcons[3] = getSpriteInInLayout(FindSameScene.IDX_Scene_游戏界面_Sprite_鱼骨);
        for (int i = 0; i < propsIcons.length; i++) {
            propsIcons[i].visible = true;
            propsIcons[i].focusable = false;
            propsIcons[i].setSubIndex(PROPS_GRAY);
        }

        // The route pieces and the removal effect have autoNextFrm off, so drawPath advances their
        // frames itself, once per paint.
        Sprite linkR = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_连线);
        imageLinkR = (Action) linkR.getBase(0);
        imageLinkR.autoNextFrm = false;
        Sprite linkC = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_连线竖);
        imageLinkC = (Action) linkC.getBase(0);
        imageLinkC.autoNextFrm = false;

        Sprite delSprite = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_消失);
        deleteAction = (Action) delSprite.getBase(0);
        deleteAction.autoNextFrm = false;

        number = new Sprite[5];
        number[NUMBER_BROWN] = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_数字);
        number[NUMBER_BLUE] = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_蓝色数字);
        number[NUMBER_START] = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_QQ号码);
        number[NUMBER_COMBO] = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_连击数字);
        number[NUMBER_RED] = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_红色数字);

        comboText = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_连击文字);

        // A combo-digit copy set to frame 10, the separator drawn between current and best combo.
        slash = new Sprite();
        slash.copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_连击数字));
        slash.setSubIndex(10);

        chatpopo = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_聊天泡泡);
        emptyHead = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_问号头像);

        emptyHead.setPosition(194, 26);

        myEffect = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_MyEffect);
        enemyEffect = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_EnemyEffect);
        propsFlyTo = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_ItemFly);
        propsFlyFrom = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_ItemFly2);

        boneBackground = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_出鱼时背景);
    }

    /**
     * Reads the saved best combo from the private "FINDSAME" preferences; 0 when nothing has been
     * saved yet.
     */
    private int loadMaxCombo() {
        return SystemManager.getInstance().getContext()
                .getSharedPreferences("FINDSAME", Context.MODE_PRIVATE)
                .getInt("HISTORY_MAX_COMBO", 0);
    }

    /**
     * Stores the best combo with commit, which writes before returning.
     */
    private void saveMaxCombo(int maxCombo) {
        SharedPreferences.Editor editor = SystemManager
                .getInstance()
                .getContext()
                .getSharedPreferences("FINDSAME", Context.MODE_PRIVATE)
                .edit();
        editor.putInt("HISTORY_MAX_COMBO", maxCombo);
        editor.commit();
    }

    /**
     * Reports to the server that the local player ran out of time. The packet is a size
     * placeholder, version, seat and message type, and fillSizeFlag writes the real size into the
     * placeholder once the body is complete.
     */
    private void sendGameOver() {
        System.out.println("sendGameOver");
        BytesWriter socketWriter = SocketCommunicatorCenter.getFixHeadWriter((short) 123, (short) 10);
        socketWriter.writeSizeFlag();//将要写入消息包的大小
        socketWriter.writeCInt(dwVersion);//Version
        socketWriter.writeCShort(mySeatID);
        socketWriter.writeCShort(FindSameLayout.GAMEC_MSG_GAMEOVER);
        socketWriter.fillSizeFlag(false);//写入消息包的大小
        byte[] body = socketWriter.toSocketMsgByteArray();
        QQGameSystem.getQQGameInstance().sendSocketMsg(body);
    }

    /**
     * Sends the local board state to the opponent after a removal (IsDelPath true, route included)
     * or after a bone hit added tiles (false, no route). It does nothing offline.
     */
    private void sendSyncH(boolean IsDelPath) {
        if (isOnline) {
            BytesWriter socketWriter = SocketCommunicatorCenter.getFixHeadWriter((short) 123, (short) 10);
            socketWriter.writeSizeFlag();//将要写入消息包的大小
            socketWriter.writeCInt(dwVersion);///Version
            socketWriter.writeCShort(mySeatID);
            socketWriter.writeCShort(FindSameLayout.GAMEC_MSG_SYNCH);

            // The route's corner points go in as (x, y) pairs: n segments give n + 1 points, the
            // last one found from the final segment's direction and length. Example: one segment
            // {2, 3, 4, MV_RIGHT} gives points (2,3) and (6,3), and the key count byte is 2.
            // Unused slots stay 0.
            int[] keyPoints = new int[keypointMaxnums];
            for (int i = 0; i < keypointMaxnums; i++) {
                keyPoints[i] = 0;
            }

            if (IsDelPath && path != null && path.length > 0) {
                keyPoints[0] = path[0][0];
                keyPoints[1] = path[0][1];
                if (path.length == 1) {
                    keyPoints[2] = keyPoints[0] + ((path[0][3] == MV_LEFT) ? -path[0][2] : ((path[0][3] == MV_RIGHT) ? path[0][2] : 0));
                    keyPoints[3] = keyPoints[1] + ((path[0][3] == MV_UP) ? -path[0][2] : ((path[0][3] == MV_DOWN) ? path[0][2] : 0));
                } else if (path.length == 2) {
                    keyPoints[2] = path[1][0];
                    keyPoints[3] = path[1][1];
                    keyPoints[4] = keyPoints[2] + ((path[1][3] == MV_LEFT) ? -path[1][2] : ((path[1][3] == MV_RIGHT) ? path[1][2] : 0));
                    keyPoints[5] = keyPoints[3] + ((path[1][3] == MV_UP) ? -path[1][2] : ((path[1][3] == MV_DOWN) ? path[1][2] : 0));
                } else if (path.length == 3) {
                    keyPoints[2] = path[1][0];
                    keyPoints[3] = path[1][1];
                    keyPoints[4] = path[2][0];
                    keyPoints[5] = path[2][1];
                    keyPoints[6] = keyPoints[4] + ((path[2][3] == MV_LEFT) ? -path[2][2] : ((path[2][3] == MV_RIGHT) ? path[2][2] : 0));
                    keyPoints[7] = keyPoints[5] + ((path[2][3] == MV_UP) ? -path[2][2] : ((path[2][3] == MV_DOWN) ? path[2][2] : 0));
                }

                for (int i = 0; i < keypointMaxnums; i++) {
                    socketWriter.writeCInt(keyPoints[i]);//LianJi
                }
                socketWriter.writeByte(path.length + 1);//Keys
            } else {
                for (int i = 0; i < keypointMaxnums; i++) {
                    socketWriter.writeCInt(keyPoints[i]);//LianJi
                }
                socketWriter.writeByte(0);//Keys
            }

            socketWriter.writeByte(nCombo[0]);//当前maxLianJi
            socketWriter.writeByte(nMaxCombo[0]);//历史maxLianJi
            // Tenths of a second since the previous removal, capped at 255 so it fits one byte. At
            // this point lastDelTime still holds the previous removal, because handleLogic updates
            // it only when the animation ends.
            int cost = (int) ((System.currentTimeMillis() - lastDelTime) / 100);
            socketWriter.writeByte((byte) ((cost > 255) ? 255 : cost));//Cost

            // score[0] is lowered by 2 only after the animation, so a removal subtracts the pair
            // here. Example: 20 tiles left, removing a pair sends 18.
            socketWriter.writeByte(this.score[0] - ((IsDelPath) ? 2 : 0));
            socketWriter.fillSizeFlag(false);//写入消息包的大小
            byte[] body = socketWriter.toSocketMsgByteArray();
            QQGameSystem.getQQGameInstance().sendSocketMsg(body);
        }
    }

    /**
     * Sends the whole local board after a reshuffle or a bone hit, together with the target seat
     * and the item id (0 for an automatic reshuffle). It rebuilds map row by row from the live
     * grid first, writing -2 for empty cells.
     */
    private void sendSyncMap(short arm, byte item) {
        if (isOnline) {
            BytesWriter socketWriter = SocketCommunicatorCenter.getFixHeadWriter((short) 123, (short) 10);
            socketWriter.writeSizeFlag();//将要写入消息包的大小
            socketWriter.writeCInt(dwVersion);//Version
            socketWriter.writeCShort(mySeatID);
            socketWriter.writeCShort(FindSameLayout.GAMEC_MSG_REMAP);
            socketWriter.writeCInt(arm);//Object
            socketWriter.writeCInt(mySeatID);//SourSeat
            socketWriter.writeCInt(item);//ItemID
            socketWriter.writeCInt(72);//BufSize
            socketWriter.writeCInt(mapVer);//mapVer
            if (map != null) {
                int index = 0;
                for (int i = 0; i < block.length; i++) {
                    for (int j = 0; j < block[i].length; j++) {
                        int blockID = -2;
                        if (block[i][j] != null) {
                            blockID = block[i][j].getIntValue(KEY_STYLE);
                        }
                        // Styles of 24 or more are not written, and the index does not advance for
                        // them; everything else fills map in row-major order up to its 64 bytes.
                        if (index >= map.length || blockID >= 24) {
                            continue;
                        }
                        map[index++] = (byte) blockID;
                    }
                }
            }
            socketWriter.write(map);
            socketWriter.fillSizeFlag(false);//写入消息包的大小
            byte[] body = socketWriter.toSocketMsgByteArray();
            QQGameSystem.getQQGameInstance().sendSocketMsg(body);
        }
    }

    /**
     * Uses one item: it fails when the game is not running or the item's count is already 0.
     * Otherwise it lowers the count and grays the icon at 0, tells the server online, and starts
     * the local effect. It returns true even for an id not in myItem.
     */
    private boolean sendUserITEM(byte idx) {
        if (isGaming()) {
            for (int i = 0; i < myItem.length; i++) {
                if (myItem[i][0] == idx) {
                    if (myItem[i][1] <= 0) {
                        return false;
                    }
                    myItem[i][1]--;
                    if (myItem[i][1] == 0) {
                        propsIcons[i].setSubIndex(PROPS_GRAY);
                        propsIcons[i].focusable = false;
                    }
                    needPaintFullScreen = true;
                    break;
                }
            }
            if (isOnline) {
                BytesWriter socketWriter = SocketCommunicatorCenter.getFixHeadWriter((short) 123, (short) 10);
                socketWriter.writeSizeFlag();//将要写入消息包的大小
                socketWriter.writeCInt(dwVersion);//Version
                socketWriter.writeCShort(mySeatID);
                socketWriter.writeCShort(FindSameLayout.GAMEC_MSG_USEITEM);
                // The target seat is the local player for compass and reset and the other seat for
                // attack items; 1 - mySeatID picks the other seat because there are two seats, 0
                // and 1.
                if (idx == PROPS_COMPASS || idx == PROPS_RESET) {
                    socketWriter.writeCInt(mySeatID);//Object
                } else {
                    socketWriter.writeCInt(1 - mySeatID);//Object
                }
                socketWriter.writeCInt(idx);//itemID
                socketWriter.fillSizeFlag(false);//写入消息包的大小
                byte[] body = socketWriter.toSocketMsgByteArray();
                QQGameSystem.getQQGameInstance().sendSocketMsg(body);
            }
            if (idx != PROPS_COMPASS) {
                // The reset itself is deferred: handleToolsReset reshuffles once no route is on
                // screen, and only when tiles remain.
                if (idx == PROPS_RESET) {
                    if (score != null && score[0] > 0) {
                        showProps(true, false, idx);
                        useToolsReset = true;
                    }
                } else if (idx == PROPS_SMILE) {
                    Report.itemCountAdd(20);
                    showProps(true, true, idx);
                } else if (idx == PROPS_BONE) {
                    Report.itemCountAdd(21);
                    showProps(true, true, idx);
                } else if (idx == PROPS_WOOD) {
                    Report.itemCountAdd(25);
                    showProps(true, true, idx);
                }
            }
            System.out.println("   Use Item OK,ITEM:" + idx);
            initSoftCMD();
            return true;
        }
        return false;
    }

    /**
     * Shows a dialog built from the given scene, centred on the window, with its buttons reported
     * back to itemAction. When text is given, it is laid out inside the bounds of the layout
     * element textId.
     */
    private StudioDialog showComfirmDialog(String text, int sceneID, int textId) {
        StudioDialog dialogTipGoBack = new StudioDialog(project, sceneID);
        if (text != null) {
            Base dialogText = dialogTipGoBack.getBaseActionInInLayout(0, textId);
            int x1 = dialogText.getX();
            int y1 = dialogText.getY();
            int x2 = dialogText.getX() + dialogText.getWidth();
            int y2 = dialogText.getY();
            y2 += dialogText.getHeight();
            dialogTipGoBack.setTextDialog(text, new Rect(x1, y1, x2, y2));
        }
        dialogTipGoBack.setPosition((this.getWidth() - dialogTipGoBack.getWidth()) / 2,
                (this.getHeight() - dialogTipGoBack.getHeight()) / 2);
        dialogTipGoBack.setActionListener(this);
        dialogTipGoBack.setModuleDialog(false);
        dialogTipGoBack.show(this);
        return dialogTipGoBack;
    }

    /**
     * Plays an item's visual in one of two ways. An attack (bFlyToSeat) plays a flying effect;
     * when it ends, a second effect plays at the target head, and when that ends showUseItemflash
     * runs. Otherwise one effect plays over the user's head and showUseItemflash runs at once.
     * Each effect removes itself in its end callback.
     */
    private void showProps(boolean bMyseat, boolean bFlyToSeat, int itemID) {
        if (bFlyToSeat) {
            SoundPlayer.playSound("/item2.ogg", false);
            Sprite effect;
            int defSpriteX;
            // Which fly-out animation and which target head position are used depends on whether
            // the local player cast the item.
            if (bMyseat) {
                effect = propsFlyTo;
                defSpriteX = 138;
            } else {
                effect = propsFlyFrom;
                defSpriteX = 28;
            }

            Action flyEffect = new Action();
            flyEffect.copyFrom(effect.getBase(0));
            flyEffect.setPosition(56, 0);
            append(flyEffect);

            final int emySpriteX = defSpriteX;

            flyEffect.setOnStateChangeListener(new Base.OnStateChangeListener() {

                @Override
                public void notifyEnd(Base base) {
                    remove(base);
                    Action emyEffect = new Action();
                    emyEffect.copyFrom(enemyEffect.getBase(0));
                    emyEffect.setPosition(emySpriteX, -35);
                    append(emyEffect);
                    emyEffect.setOnStateChangeListener(new Base.OnStateChangeListener() {

                        @Override
                        public void notifyEnd(Base base) {
                            remove(base);
                            showUseItemflash(bMyseat, bFlyToSeat, itemID);
                        }

                        @Override
                        public void notifyStart(Base base) {
                        }

                    });
                }

                @Override
                public void notifyStart(Base base) {
                }
            });

        } else {
            SoundPlayer.playSound("/item1.ogg", false);
            int effectX = (bMyseat) ? 45 : 165;

            final Action effect = new Action();
            effect.copyFrom(myEffect.getBase(0));
            effect.setPosition(effectX, -14);
            append(effect);

            showUseItemflash(bMyseat, bFlyToSeat, itemID);

            effect.setOnStateChangeListener(new Base.OnStateChangeListener() {

                @Override
                public void notifyEnd(Base base) {
                    remove(base);
                }

                @Override
                public void notifyStart(Base base) {
                }

            });
        }
    }

    /**
     * Shows which item is active over the right head and, for attacks aimed at the local player,
     * starts their local result. Smile and wood queue an overlay through addProps. A bone hit
     * offline sets flushBalk here; online it is set by the item message. It does nothing when no
     * game is running.
     */
    private void showUseItemflash(boolean bMyseat, boolean bFlyToSeat, int itemID) {
        if (isGaming()) {
            Sprite propsUsing;
            if (bFlyToSeat) {
                if (!bMyseat) {
                    propsUsing = propsUsing2[MYSELF];
                    if (itemID == PROPS_SMILE) {
                        propsUsing.setSubIndex(PROPS_USING_SMILE);
                        addProps(FindSameLayout.ANIMATION_SMILE);
                    } else if (itemID == PROPS_WOOD) {
                        propsUsing.setSubIndex(PROPS_USING_WOOD);
                        addProps(FindSameLayout.ANIMATION_WOOD);
                    } else {
                        propsUsing.setSubIndex(PROPS_USING_BONE);
                        if (!isOnline) {
                            flushBalk = true;
                        }
                    }
                    QQGameSystem.getInstance().vibrate(200);
                } else {
                    propsUsing = propsUsing2[ENEMY];
                    if (itemID == PROPS_SMILE) {
                        propsUsing.setSubIndex(PROPS_USING_SMILE);
                    } else if (itemID == PROPS_WOOD) {
                        propsUsing.setSubIndex(PROPS_USING_WOOD);
                    } else {
                        propsUsing.setSubIndex(PROPS_USING_BONE);
                    }
                }
            } else {
                if (bMyseat) {
                    propsUsing = propsUsing2[MYSELF];
                } else {
                    propsUsing = propsUsing2[ENEMY];
                }
                propsUsing.setSubIndex(PROPS_USING_RESET);
            }
            propsUsing.visible = true;
            // The reset frame is set but hidden straight away, so a reset never leaves an
            // indicator.
            if (propsUsing.getSubIndex() == PROPS_USING_RESET) {
                propsUsing.visible = false;
            }
            // A hidden timer hides the indicator when it fires; 4 * 30 * 25 is 3000, passed with a
            // count of 1.
            Timer timer = new Timer();
            timer.visible = false;
            timer.setActionListener(new Component() {
                @Override
                public boolean itemAction(Object item, Component parent) {
                    propsUsing.visible = false;
                    return true;
                }
            });
            timer.show(this);
            timer.start(4 * 30 * 25, 1);
        }
    }

    /**
     * Puts the local player's head on the left and the opponent's on the right, whichever seat
     * each one occupies.
     */
    @Override
    public void addGamePlayer(GamePlayer gamePlayer) {
        super.addGamePlayer(gamePlayer);
        if (gamePlayer.seatID == mySeatID) {
            gamePlayer.setPosition(headMeX, headMeY);
            gamePlayer.frameColor = 0;
        } else {
            gamePlayer.setPosition(headYouX, headYouY);
            gamePlayer.frameColor = 0;
        }
    }

    /**
     * Shows a chat message in a speech bubble beside the speaker. Both seats' bubbles are removed
     * first, so only one bubble is on screen. The bubble frame is chosen from the text width: seat
     * base 0 (self) or 5 (opponent) plus a bucket 0–4. Example: a width of 100 falls in the 80–120
     * bucket, giving frame +2 and width 150.
     */
    @Override
    protected void appendChatPoPo(GamePlayer chatPlayer, String strMsg) {
        if (chatPlayer != null && strMsg != null && strMsg.length() != 0) {

            final GamePlayer playerT = chatPlayer;
            Component bubble = new Component() {
                @Override
                public void paintBackground(Canvas c) {
                    chatpopo.draw(c);
                }
            };

            bubble.setSize(chatpopo.width, chatpopo.height);

            // The seat after the speaker's; with two seats this is the other player.
            short seatToRm = (short) ((chatPlayer.seatID + 1) % gamePlayerList.length);
            if (chatPoPoList[playerT.seatID] != null) {
                remove(chatPoPoList[playerT.seatID]);
            }
            if (chatPoPoList[seatToRm] != null) {
                remove(chatPoPoList[seatToRm]);
            }

            chatPoPoList[playerT.seatID] = bubble;

            final Component popoT = bubble;
            // When the text finishes auto-scrolling the bubble removes itself, but it clears the
            // seat slot only if a newer bubble has not already taken it.
            TextItem msgItem = new TextItem() {
                @Override
                public void autoScrollFinished() {
                    FindSameLayout.this.remove(popoT);
                    if (FindSameLayout.this.chatPoPoList[playerT.seatID] == popoT) {
                        FindSameLayout.this.chatPoPoList[playerT.seatID] = null;
                    }
                }
            };
            int strWidth = UtilTools.stringWidth(strMsg, msgItem.getPaint(), true);
            int spriteIndex;
            if (playerT.seatID == mySeatID) {
                spriteIndex = 0;
            } else {
                spriteIndex = 5;
            }

            if (strWidth <= 56) {
                spriteIndex += 0;// 分别代表空一个对话框的大小、二个的、三个的等(普通的)
                chatpopoWidth = 86;// 分别代表空一个对话框的大小、二个的、三个的等(和数字图片一样大)
            } else if (strWidth > 56 && strWidth <= 80) {
                spriteIndex += 1;
                chatpopoWidth = 110;
            } else if (strWidth > 80 && strWidth <= 120) {
                spriteIndex += 2;
                chatpopoWidth = 150;
            } else if (strWidth > 120 && strWidth <= 176) {
                spriteIndex += 3;
                chatpopoWidth = 206;
            } else if (strWidth > 176 && strWidth <= 200) {
                spriteIndex += 4;
                chatpopoWidth = 230;
            } else if (strWidth > 200) {
                // Text wider than 200 is clipped to 200 and uses the largest bubble.
                strWidth = 200;
                spriteIndex += 4;
                chatpopoWidth = 230;
            }
            chatpopo.setSubIndex(spriteIndex);

            msgItem.setBorder(0, 0);
            msgItem.setTxtColor(0xffbdaa94);
            msgItem.setAutoScroll(true, 3000);
            msgItem.hideScrollBar = true;
            // The line height is the taller of the face icon height and the font height, so inline
            // faces fit.
            int chatH = FaceFieldWindow.Height_FaceItem > Graphics
                    .getFontHeight(paint) ? FaceFieldWindow.Height_FaceItem
                    : Graphics.getFontHeight(paint);
            msgItem.getStringItem().setFontHeight(chatH);
            msgItem.setSize(strWidth, chatH + msgItem.borderV * 2);
            msgItem.setString(strMsg, true);
            msgItem.getStringItem().setMultiAlign(4);

            if (playerT.seatID == mySeatID) {
                chatPoPoList[playerT.seatID].setPosition(20, 120);
                // Centres the text in the bubble: (150 - 100) / 2 = 25 for the example above. Own
                // bubbles add 10 except in the smallest frame, and opponent bubbles always add 10.
                int offsetX = chatpopoWidth - strWidth;
                offsetX /= 2;
                msgItem.setPosition(((spriteIndex == 0) ? 0 : 10) + offsetX,
                        (50 - msgItem.getHeight()) / 2 - 3);
            } else {
                chatPoPoList[playerT.seatID].setPosition(width - chatpopoWidth - 20,
                        120);
                int offsetX = chatpopoWidth - strWidth;
                offsetX /= 2;
                msgItem.setPosition(offsetX + 10,
                        (50 - msgItem.getHeight()) / 2 - 3);
            }

            bubble.focusable = false;
            bubble.append(msgItem);
            append(bubble);
        }
    }

    /**
     * Runs when the result window is dismissed: it drops the board, clears queued overlays, grays
     * the items and resets the snail and start button. Offline it starts the next game at once.
     */
    @Override
    public void clearGameOverUI() {
        super.clearGameOverUI();
        block = null;
        propsList.removeAllElements();

        for (int i = 0; i < propsIcons.length; i++) {
            propsIcons[i].setSubIndex(PROPS_GRAY);
            propsIcons[i].focusable = false;
        }

        snail.setPosition(SNAIL_START_X, SNAIL_START_Y);
        snail.setSubIndex(SNAIL_NORMAL);
        leafNum = 0;

        start.visible = true;
        start.setSubIndex(0);

        if (isOnline) {
            SoundPlayer.playBackgroudSound("/wav.ogg", true);
        }

        if (!isOnline) {
            startGameOffLine();
        }
    }

    /**
     * Grows the dirty rectangle to include the given area. Example: empty, then (10, 20, 30, 40)
     * gives {10, 20, 40, 60}; adding (0, 50, 5, 5) widens it to {0, 20, 40, 60}.
     */
    public void clipRepaint(int x, int y, int width, int height) {
        if (repaintClip[C_PtX] == 0) {
            repaintClip[PtX] = x;
            repaintClip[PtY] = y;
            repaintClip[C_PtX] = x + width;
            repaintClip[C_PtY] = y + height;
        } else {
            repaintClip[PtX] = Math.min(x, repaintClip[PtX]);
            repaintClip[PtY] = Math.min(y, repaintClip[PtY]);
            repaintClip[C_PtX] = Math.max(x + width, repaintClip[C_PtX]);
            repaintClip[C_PtY] = Math.max(y + height, repaintClip[C_PtY]);
        }
    }

    /**
     * Makes one hidden, fully transparent tile at row y, column x (note the order) whose sprite is
     * the project sprite numbered id; showDataAni and handleLogic make it visible later. Offline,
     * style PROPS_WOOD is replaced by 20. The sprite is centred in its 38×38 cell: a 30-pixel-wide
     * sprite at column 2 gets x = 7 + 76 + 4 = 87.
     */
    public Sprite createBlock(int id, int y, int x) {
        if (!isOnline && id == PROPS_WOOD) {
            id = 20;
        }
        Sprite s = new Sprite();
        Sprite card = (Sprite) project.getObject(Project.SPRITE, id);
        s.copyFrom(card);
        s.setIntValue(KEY_STYLE, id);
        s.visible = false;
        s.setAlpha(0);
        s.setSubIndex(1);
        int counterX = (block_Width - s.getWidth()) / 2;
        int counterY = (block_Height - s.getHeight()) / 2;
        s.setPosition(deltaX + x * block_Width + counterX, deltaY + y * block_Height + counterY);

        return s;
    }

    /**
     * Builds the result window from the player snapshot taken at game start. A back key or any
     * touch removes it and calls clearGameOverUI. Online, the local player won when their score
     * change from the game-over message is 0 or more; offline, when the board was cleared. The
     * offline window shows elapsed time, max combo and the saved record.
     */
    @Override
    public Window createGameOverUI() {
        final GamePlayer me = gamePlayerListBack[mySeatID];
        StudioWindow result = new StudioWindow() {
            @Override
            public boolean keyPressed(int keyCode) {
                if (!super.keyPressed(keyCode)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        FindSameLayout.this.removePopComponent(this);
                        FindSameLayout.this.clearGameOverUI();
                    }
                }
                return true;
            }

            @Override
            public boolean touchEventDown(int x, int y) {
                super.touchEventDown(x, y);
                FindSameLayout.this.removePopComponent(this);
                FindSameLayout.this.clearGameOverUI();
                return true;
            }
        };
        result.setProject(project);
        result.setCmdSize(-1, -1);

        boolean iAmWinner = false;
        if (isOnline) {
            result.loadMapScene(FindSameScene.IDX_Scene_连机结算窗口);
            result.setPosition((this.width - result.width) / 2, (this.height - result.height) / 2);
            Sprite background = result.getSpriteInInLayout(FindSameScene.IDX_Scene_连机结算窗口_Sprite_结算背景);
            Sprite result2 = result.getSpriteInInLayout(FindSameScene.IDX_Scene_连机结算窗口_Sprite_结算图);
            Sprite headline = result.getSpriteInInLayout(FindSameScene.IDX_Scene_连机结算窗口_Sprite_结算第一排);
            Sprite face = result.getSpriteInInLayout(FindSameScene.IDX_Scene_连机结算窗口_Sprite_结算);
            background.focusable = false;
            result2.focusable = false;
            headline.focusable = false;
            face.focusable = false;

            // A missing local player counts as a loss, and then no score rows are added below.
            iAmWinner = (me != null && me.lastGetScore >= 0);
            if (iAmWinner) {
                result2.setSubIndex(0);
                face.setSubIndex(0);
                ((Action) face.getBase(0)).setSubIndex(0);
                ((Action) face.getBase(0)).circlePlay = false;
            } else {
                result2.setSubIndex(1);
                face.setSubIndex(3);
                ((Action) face.getBase(3)).setSubIndex(0);
                ((Action) face.getBase(3)).circlePlay = false;
            }

            if (overType == OVER_TYPE_CLEAR) {
                if (iAmWinner) {
                    headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_本家先消除);
                } else {
                    headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_对家先消除);
                }
            } else if (overType == OVER_TYPE_OVERTIME) {
                if (iAmWinner) {
                    headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_对家超时);
                } else {
                    headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_本家超时);
                }
            } else if (overType == OVER_TYPE_RUN) {
                if (iAmWinner) {
                    headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_对家逃跑);
                }
            }

            if (me != null) {
                int scoreStyle = NUMBER_BLUE;
                if (iAmWinner) {
                    scoreStyle = NUMBER_RED;
                }
                Component score = getNumItem(me.lastGetScore, scoreStyle, 0, true, false);
                score.setPosition(138, 266);
                result.append(score);

                Component maxCombo = getNumItem(nMaxCombo[0], NUMBER_BROWN, 0, false, false);
                maxCombo.setPosition(205, 213);
                result.append(maxCombo);

                short seatnoAnother = (short) ((mySeatID + 1) % gamePlayerList.length);
                GamePlayer you = gamePlayerListBack[seatnoAnother];
                if (you != null) {

                    scoreStyle = NUMBER_RED;
                    if (iAmWinner) {
                        scoreStyle = NUMBER_BLUE;
                    }
                    score = getNumItem(you.lastGetScore, scoreStyle, 0, true, false);
                    score.setPosition(138, 291);
                    result.append(score);

                    maxCombo = getNumItem(nMaxCombo[1], NUMBER_BROWN, 0, false, false);
                    maxCombo.setPosition(205, 237);
                    result.append(maxCombo);
                }
            }
        } else {
            result.loadMapScene(FindSameScene.IDX_Scene_单击结算窗口);
            result.setPosition((this.width - result.width) / 2, (this.height - result.height) / 2);

            Sprite background = result.getSpriteInInLayout(FindSameScene.IDX_Scene_单击结算窗口_Sprite_结算背景);
            Sprite result2 = result.getSpriteInInLayout(FindSameScene.IDX_Scene_单击结算窗口_Sprite_结算图);
            Sprite headline = result.getSpriteInInLayout(FindSameScene.IDX_Scene_单击结算窗口_Sprite_结算第一排);
            Sprite face = result.getSpriteInInLayout(FindSameScene.IDX_Scene_单击结算窗口_Sprite_结算);
            background.focusable = false;
            result2.focusable = false;
            headline.focusable = false;
            face.focusable = false;

            iAmWinner = isWinForOffLine;
            if (iAmWinner) {
                result2.setSubIndex(0);
                headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_单机消除);
                face.setSubIndex(0);
                ((Action) face.getBase(0)).setSubIndex(0);
                ((Action) face.getBase(0)).circlePlay = false;
            } else {
                result2.setSubIndex(1);
                headline.setSubIndex(FindSameScene.IDX_SPRITE_结算第一排_ACTION_单机超时);
                face.setSubIndex(3);
                ((Action) face.getBase(3)).setSubIndex(0);
                ((Action) face.getBase(3)).circlePlay = false;
            }

            if (me != null) {
                // Elapsed play time as mm:ss. A negative value is replaced by 30 s, and the
                // maximum is 59:59.999. Example: 75,400 ms gives min 1 and sec 15, shown as
                // "01:15".
                long cost = System.currentTimeMillis() - gameStartTime;

                cost = cost < 0 ? total_StepTime : cost;
                if (cost >= 59 * 60 * 1000 + 59 * 1000 + 999) {
                    cost = 59 * 60 * 1000 + 59 * 1000 + 999;
                }
                int min = (int) (cost / 1000 / 60);
                int sec = (int) (cost / 1000 % 60);

                Component minText = getNumItem(min, NUMBER_BROWN, 0, false, true);
                minText.setPosition(145, 215);
                result.append(minText);

                Component dot = new StringItem(":", 20);
                dot.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                dot.frontColor = 0xff7b4542;
                dot.setPosition(minText.getWidth() + 145, 208);
                result.append(dot);

                Component secText = getNumItem(sec, NUMBER_BROWN, 0, false, true);
                secText.setPosition(minText.getWidth() + 145 + dot.getWidth(),
                        215);
                result.append(secText);


                Component maxCombo = getNumItem(nMaxCombo[0], NUMBER_RED, 0, false, false);
                maxCombo.setPosition(174, 246);
                result.append(maxCombo);

                int style = NUMBER_BLUE;
                // A new record is saved before it is read back for display, and it is then drawn
                // in NUMBER_RED.
                if (nMaxCombo[0] > loadMaxCombo()) {
                    saveMaxCombo(nMaxCombo[0]);
                    style = NUMBER_RED;
                }

                Component historyMC = getNumItem(loadMaxCombo(), style, 0, false, false);
                historyMC.setPosition(203, 282);
                result.append(historyMC);
            }
        }

        if (iAmWinner) {
            SoundPlayer.playBackgroudSound("/win.ogg", false);
        } else {
            SoundPlayer.playBackgroudSound("/lose.ogg", false);
        }
        // Plays the second sound about 600 ms after the result music on its own thread, so
        // building the window is not held up.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SoundPlayer.playSound("/pa2.ogg", false);
            }
        }.start();
        return result;
    }

    /**
     * Draws the removal effect over the tile's top-left; drawPath advances the shared effect's
     * frame once per paint after both tiles are drawn.
     */
    public void drawDelAni(Canvas canvas, Sprite spr, Action delAction) {
        delAction.setPosition(spr.getX(), spr.getY());
        delAction.draw(canvas);
    }

    /**
     * Draws the removal effect over both tiles and then the route. Each segment is drawn as one
     * piece per cell crossed, starting half a cell from the centre of the segment's start cell.
     * Example: {1, 2, 3, MV_RIGHT} has centre (64, 197), and pieces are centred at x 83, 121 and
     * 159. Frames advance once per call.
     */
    public void drawPath(Canvas canvas) {
        byte[][] path = this.path;
        if (path != null) {
            int i;
            int cy = 0;
            int cx = 0;
            int lanelen;
            Action linkR = imageLinkR;
            Action linkC = imageLinkC;
            int dir = -1;
            if (flushDelete) {
                if (block[delsy][delsx] != null) {
                    drawDelAni(canvas, block[delsy][delsx], deleteAction);
                }
                if (block[deley][delex] != null) {
                    drawDelAni(canvas, block[deley][delex], deleteAction);
                }
                deleteAction.nextFrame();
            }

            for (int index = 0; index < path.length; index++) {
                cx = path[index][0];
                cy = path[index][1];
                lanelen = path[index][2];
                dir = path[index][3];
                // 方块中心点
                cx = block_Width / 2 + (cx * block_Width)
                        + deltaX;
                cy = block_Height / 2 + (cy * block_Height)
                        + deltaY;

                // Vertical segments use the vertical piece and horizontal ones the horizontal
                // piece. Pieces on the outer ring are pulled back towards the screen by
                // initBoundLinkPath.
                switch (dir) {
                    case MV_UP:
                        for (i = 0; i < lanelen; i++) {
                            linkC.setPosition(cx - linkC.getWidth() / 2, cy - i
                                    * block_Height - block_Height / 2
                                    - linkC.getHeight() / 2);
                            initBoundLinkPath(linkC);
                            linkC.draw(canvas);
                        }
                        break;
                    case MV_DOWN:
                        for (i = 0; i < lanelen; i++) {
                            linkC.setPosition(cx - linkC.getWidth() / 2, cy + i
                                    * block_Height + block_Height / 2 - linkC.getHeight() / 2);
                            initBoundLinkPath(linkC);
                            linkC.draw(canvas);
                        }
                        break;
                    case MV_LEFT:
                        for (i = 0; i < lanelen; i++) {
                            linkR.setPosition(cx - i * block_Width
                                    - block_Width / 2 - linkR.getWidth() / 2, cy
                                    - linkR.getHeight() / 2);
                            initBoundLinkPath(linkR);
                            linkR.draw(canvas);
                        }
                        break;
                    case MV_RIGHT:
                        for (i = 0; i < lanelen; i++) {
                            linkR.setPosition(cx + i * block_Width
                                    + block_Width / 2 - linkR.getWidth() / 2, cy
                                    - linkR.getHeight() / 2);
                            initBoundLinkPath(linkR);
                            linkR.draw(canvas);
                        }
                        break;
                    default:
                        break;
                }
            }
            linkC.nextFrame();
            linkR.nextFrame();
        }
    }

    /**
     * Handles server game messages online and ignores them offline (returns false). Each message
     * starts with length, version, acting seat and type. Unknown types go to the base class, and a
     * true result means the message was handled here.
     */
    @Override
    public boolean executeGameMsg(Object data) throws IOException {
        if (!isOnline) {
            return false;
        }
        boolean result = false;
        BytesReader message = (BytesReader) data;
        needPaintFullScreen = true;
        short dataLen = message.readShort();
        int version = message.readIntC();//Version
        short actionSeatID = message.readShortC();
        short gameMSGID = message.readShortC();
        if (gameMSGID == GAMES_MSG_ROOMTYPE) {
            this.dwVersion = version;
        }

        System.out.println("(actionSeatID:" + actionSeatID + ")"
                + "   --GameMsgID:0x" + Integer.toHexString(gameMSGID)
                + ",length=" + dataLen
                + ",ver=" + version);

        switch (gameMSGID) {
            // The start message carries a size (the value minus 8 must equal the 64 map cells), a
            // map version and 64 style bytes. A size mismatch is only logged, and the game does
            // not start. On success each item is granted once before the board fades in.
            case GAMES_MSG_START:
                result = true;
                int mapSize = message.readIntC() - 8;
                mapVer = message.readIntC();
                System.out.println("v>> GameStart! mapSize:" + mapSize + " mapVer:" + mapVer);
                if (mapSize != map.length) {
                    System.out.println("mapSize Err !");
                } else {
                    for (int i = 0; i < map.length; i++) {
                        map[i] = (byte) (message.readByte() + imgCardID_OFFSET);
                    }
                    initBlockAllData();
                    for (int i = 0; i < myItem.length; i++) {
                        myItem[i][1] = 1;
                        propsIcons[i].setSubIndex(PROPS_COLOR);
                        propsIcons[i].focusable = true;
                    }
                    notifyGameStart();
                    showDataAni();
                }
                break;
            // Carries the acting seat's combo, best combo and tiles left; the local player's own
            // echoes are ignored.
            case GAMES_MSG_SYNCH:
                result = true;
                System.out.println("receive >> SYNCH,"
                        + ((actionSeatID != mySeatID) ? "UP" : "ME"));

                byte nLianJi = message.readByte();
                byte nMaxLianJi = message.readByte();
                byte score = message.readByte();

                if (actionSeatID != mySeatID) {
                    if (actionSeatID != mySeatID) {
                        this.score[ENEMY] = score;
                        this.nCombo[ENEMY] = nLianJi;
                        this.nMaxCombo[ENEMY] = nMaxLianJi;
                    }
                }
                break;
            // Two records of {seat, score change, new total}, then winner and reason. The seats
            // index the start-of-game snapshot, so a seat outside it would fail here.
            case GAMES_MSG_GAMEOVER:
                result = true;
                System.out.println("v>> Game Over.");
                short seat1 = (short) message.readIntC();
                int de1 = message.readIntC();
                int sc1 = message.readIntC();
                short seat2 = (short) message.readIntC();
                int de2 = message.readIntC();
                int sc2 = message.readIntC();
                winer = message.readByte();
                overType = message.readByte();
                System.out.println("winer:" + winer + ",overType:" + overType + ",scoreChang1:" + de1 + "/" + sc1 + ",scoreChang2:" + de2 + "/" + sc2);
                GamePlayer player1 = gamePlayerListBack[seat1];
                if (player1 != null) {
                    player1.point = sc1;
                    player1.lastGetScore = de1;//Change the score
                }
                GamePlayer player2 = gamePlayerListBack[seat2];
                if (player2 != null) {
                    player2.point = sc2;
                    player2.lastGetScore = de2;//Change the score
                }
                notifyGameOver();
                break;
            // Item hits are ignored when no game runs. Attacks aimed at the local player have an
            // effect only while the player still has tiles, and a bone hit also sets flushBalk so
            // tiles are added after any fade-in ends. A reset by the opponent only plays its
            // effect over their head.
            case GAMES_MSG_EXEITEM:
                result = true;
                if (!isGaming()) {
                    break;
                }
                short armSeat = (short) message.readIntC();
                int item = message.readIntC();
                System.out.println("v>> Exe ITEM armSeat:" + armSeat + " item:" + item);

                if (item == PROPS_COMPASS) {
                    if (armSeat == mySeatID) {
                    }
                } else if (item == PROPS_RESET) {
                    if (armSeat != mySeatID) {
                        showProps(false, false, item);
                    }
                } else if (item == PROPS_SMILE) {
                    if (armSeat == mySeatID) {
                        if (this.score != null && this.score[0] > 0) {
                            showProps(false, true, item);
                        }
                    }
                } else if (item == PROPS_BONE) {
                    if (armSeat == mySeatID) {
                        if (this.score != null && this.score[0] > 0) {
                            showProps(false, true, item);
                            flushBalk = true;
                        }
                    }
                } else if (item == PROPS_WOOD) {
                    if (armSeat == mySeatID) {
                        if (this.score != null && this.score[0] > 0) {
                            showProps(false, true, item);
                        }
                    }
                }
                break;
            // The room limits, room type and item flag are read to advance the stream and logged;
            // only the version taken above is kept.
            case GAMES_MSG_ROOMTYPE:
                result = true;
                int nLimitMax = message.readIntC();
                int nLimitMin = message.readIntC();
                byte nRoomType = message.readByte();
                byte isCanUseITEM = message.readByte();
                System.out.println("v>> ROOMTYPE:" + nRoomType
                        + " dwVersion:" + dwVersion
                        + " nLimitMax:" + nLimitMax + " nLimitMin:" + nLimitMin
                        + " isCanUseITEM:" + isCanUseITEM);
                break;
            default:
                result = super.executeGameMsg(data);
                break;
        }
        return result;
    }

    /**
     * Reports whether any removable pair remains. It first rechecks the cached pair; if that no
     * longer joins, it scans each pair once in row-major order (same row to the right, then all
     * later rows) and caches the first hit. With 64 tiles that is at most 2016 findPath calls,
     * each building a 10×10 copy of the board.
     */
    public boolean existSolution() {
        if (solutionXY == null || findPath(solutionXY[PtX], solutionXY[PtY], solutionXY[C_PtX], solutionXY[C_PtY]) == null) {
            for (int y1 = 0; y1 < block.length; y1++) {
                for (int x1 = 0; x1 < block[y1].length; x1++) {
                    for (int x2 = x1 + 1; x2 < block[y1].length; x2++) {
                        byte[][] d = findPath(x1, y1, x2, y1);
                        if (d != null) {
                            this.solutionPath = d;
                            this.solutionXY = new int[]{x1, y1, x2, y1};
                            return true;
                        }
                    }
                    for (int y2 = y1 + 1; y2 < block.length; y2++) {
                        for (int x2 = 0; x2 < block[y2].length; x2++) {
                            byte[][] d = findPath(x1, y1, x2, y2);
                            if (d != null) {
                                this.solutionPath = d;
                                this.solutionXY = new int[]{x1, y1, x2, y2};
                                return true;
                            }
                        }
                    }
                }
            }
            this.solutionPath = null;
            this.solutionXY = null;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the route between two board cells, or null when either cell is empty or the styles
     * differ. The board is copied into a 10×10 grid with an empty outer ring and the coordinates
     * shifted by +1. The one-, two- and three-segment searches are tried in that order, so the
     * shortest kind found wins. The route is then shifted back by -1, and ring points become -1 or
     * 8. Example: (0,0) and (3,0) with (1,0) and (2,0) empty gives {0, 0, 3, MV_RIGHT}.
     */
    public byte[][] findPath(int x1, int y1, int x2, int y2) {
        byte[][] result = null;
        if (block[y1][x1] == null || block[y2][x2] == null
                || block[y1][x1].getIntValue(KEY_STYLE) != block[y2][x2]
                .getIntValue(KEY_STYLE)) {
            return null;
        }

        // 外围留一圈空位，允许连线绕出棋盘
        Sprite[][] map = new Sprite[block.length + 2][block[0].length + 2];
        for (int i = 0; i < block.length; i++) {
            for (int j = 0; j < block[i].length; j++) {
                map[i + 1][j + 1] = block[i][j];
            }
        }

        x1++;
        y1++;
        x2++;
        y2++;

        byte[] path1 = pathUseOneLine(x1, y1, x2, y2, map);
        byte[][] path2 = null;
        byte[][] path3 = null;
        if (path1 != null) {
            result = new byte[1][];
            result[0] = path1;
        }
        if (result == null) {
            path2 = pathUseTwoLine(x1, y1, x2, y2, map);
            if (path2 != null) {
                result = path2;
            }
        }

        if (result == null) {
            path3 = pathUseThreeLine(x1, y1, x2, y2, map);
            if (path3 != null) {
                result = path3;
            }
        }

        if (result != null) {
            for (int i = 0; i < result.length; i++) {
                result[i][PtX]--;
                result[i][PtY]--;
            }
        }

        return result;
    }

    @Override
    public String getAskQuitContent(boolean isMenuCall) {
        // Quitting is only asked about when the base reports quitting is blocked, or when asked
        // from the menu; otherwise null means leave without a question.
        if (cannotQuit()) {
            return "您已经开始游戏，离开将加倍扣分！您确定离开游戏吗？";
        } else if (isMenuCall) {
            return "是否退出游戏？";
        }
        return null;
    }

    @Override
    public int getCmdBarHeight() {
        return 40;
    }

    /**
     * Marks the screen for repaint every frame, the full height while the wood overlay is shown
     * and rows 0–434 otherwise, then runs the game logic.
     */
    @Override
    public void handle() {
        super.handle();
        if (animation == ANIMATION_WOOD) {
            addToFreshRect(0, 0, width, height);
        } else {
            addToFreshRect(0, 0, width, 435);
        }

        handleLogic();
    }

    /**
     * The offline opponent: every 30 s of play it casts a random attack item on the local player,
     * one of myItem rows 1–3 (smile, wood, bone), and restarts the 30 s.
     */
    public void handleForOffLine() {
        if (!isOnline) {
            if (isGaming()) {
                if (System.currentTimeMillis() - propsTime > 30 * 1000) {
                    Random random = new Random();
                    int randomInt = random.nextInt(3);
                    int randomIndex;
                    randomIndex = randomInt + 1;
                    this.showProps(false, true, myItem[randomIndex][0]);
                    propsTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The per-frame game step. In order it runs: offline attacks, a pending bone hit, the ready
     * markers between games, the tile fade-in, combo labels, a pending reset item, the countdown,
     * chat bubble repaint areas, the removal animation and the solvability check. The steps share
     * block, path, drawConnect and flushDelete.
     */
    public void handleLogic() {

        handleForOffLine();

        // A bone hit waits for the fade-in to end, because useITEM_BALKImp replaces randomStack
        // and alphaStack.
        if (flushBalk && block != null) {
            if (!flash) {
                flushBalk = false;
                useITEM_BALKImp();
            }
        }

        if (!isGaming() && isOnline) {
            if (gamePlayerList != null) {
                short seatnoAnother = (short) ((mySeatID + 1) % gamePlayerList.length);

                GamePlayer me = gamePlayerList[mySeatID];
                GamePlayer you = gamePlayerList[seatnoAnother];

                // 状态3为已准备
                if (me != null) {
                    if (me.status == 3) {
                        leftOK.visible = true;
                    } else {
                        leftOK.visible = false;
                    }
                } else {
                    leftOK.visible = false;
                }

                if (you != null) {
                    if (you.status == 3) {
                        rightOK.visible = true;
                    } else {
                        rightOK.visible = false;
                    }
                } else {
                    rightOK.visible = false;
                }
            }
        }
        Sprite block[][] = this.block;

        // Fade-in step: each frame reveals up to 8 more tiles from the shuffled stack. Every tile
        // still fading gains 64 alpha and flips between frames 1 and 2 to blink, so alpha goes 64,
        // 128, 192, 255 over four frames. When both stacks are empty the fade-in ends.
        if (isGaming() && !isShowingReadygo() && block != null) {
            if (flash) {
                if (frameCount % 1 == 0) {

                    int max8 = Math.min(randomStack.size(), 8);
                    Sprite sprT;

                    for (int i = 0; i < max8; i++) {
                        sprT = (Sprite) randomStack.pop();
                        if (sprT != null) {
                            sprT.visible = true;
                            alphaStack.push(sprT);
                        }
                    }

                    for (int i = 0; i < alphaStack.size(); i++) {
                        sprT = (Sprite) alphaStack.get(i);
                        int al = sprT.getAlpha();
                        if (sprT.getAlpha() == 255) {
                            alphaStack.remove(i);
                            // A tile that reached full alpha is removed while iterating, so the
                            // index steps back to avoid skipping the next tile.
                            i--;
                            continue;
                        } else {

                            if (sprT.getSubIndex() == 1) {
                                sprT.setSubIndex(2);
                            } else if (sprT.getSubIndex() == 2) {
                                sprT.setSubIndex(1);
                            }

                            al += 64;
                            if (al >= 255) {
                                al = 255;
                            }
                        }
                        sprT.setAlpha(al);
                    }

                    if (randomStack.isEmpty() && alphaStack.isEmpty()) {
                        randomStack = null;
                        alphaStack = null;
                        balkList = null;
                        flash = false;
                    }
                }
                frameCount++;
            }
        }
        if (!comboPopups.isEmpty()) {
            for (int ii = 0; ii < comboPopups.size(); ii++) {
                if (comboPopups.get(ii) != null) {
                    comboPopups.get(ii).handle();
                }
            }
        }
        handleToolsReset();
        if (isGaming() && !isShowingReadygo()) {

            // Countdown tick, at most once every 300 ms, only while tiles remain and time has not
            // already run out. A negative idle time (clock set back) ends the time at once.
            long idleTime = System.currentTimeMillis() - currentTime;

            if (this.score != null && this.score[0] > 0 && (idleTime > 300 || idleTime < 0) && !timeOut) {
                lastTime = currentTime;
                currentTime = System.currentTimeMillis();

                long cost = currentTime - lastDelTime;
                // When time runs out, online only reports it and waits for the game-over message;
                // offline the local player loses immediately.
                if (cost >= total_StepTime || idleTime < 0) {
                    timeOut = true;

                    if (isOnline) {
                        sendGameOver();
                    } else if (isGaming()) {
                        isWinForOffLine = false;
                        notifyGameOver();
                    }
                }

                if (snail != null) {
                    // The snail crosses (width - 2 × snail width) pixels over the 30 s. Example:
                    // width 320, snail 40 wide, a 300 ms tick moves it 240 × 300 / 30000 = 2.4
                    // pixels.
                    snail.x -= (float) ((width - snail.width * 2) * (currentTime - lastTime)) / total_StepTime;
                    int difWtoR = width - snail.x + 15;
                    if ((difWtoR - leafNum * leaf.width) > leaf.width) {
                        leafNum++;
                    }
                    // After 80% of the time (24 s) the snail switches to its warning frame. The
                    // vibration and alarm play once per warning period, only when enabled in
                    // settings, and are armed again when time is below 80%.
                    if (cost >= (total_StepTime * 8 / 10)) {
                        snail.setSubIndex(SNAIL_WARNING);
                        if (vibrateFlag && SettingScene.isShack) {
                            vibrateFlag = false;
                            // 预警振动
                            QQGameSystem.getInstance().vibrate(200);
                            SoundPlayer.playSound("/alarm.ogg", false);
                        }
                    } else {
                        vibrateFlag = true;
                    }
                }
            }

            boolean hasPopo = false;
            for (int i = 0, size = chatPoPoList.length; i < size; i++) {
                if (chatPoPoList[i] != null) {
                    clipRepaint(chatPoPoList[i].getX(), chatPoPoList[i].getY(), chatPoPoList[i].getWidth(), chatPoPoList[i].getHeight());
                    hasPopo = true;
                }
            }
            // A bubble appearing or disappearing forces one full repaint; while bubbles stay, only
            // their areas are added to the dirty rectangle.
            if (popoSt != hasPopo) {
                popoSt = hasPopo;
                needPaintFullScreen = true;
            }

            // Removal animation: both tiles are hidden (the effect is drawn over them), and every
            // route segment is added to the dirty rectangle with 4 pixels of padding. An upward
            // segment spans from len cells above its start cell down through the start cell.
            if (drawConnect > 0) {
                if (block != null) {
                    block[delsy][delsx].visible = false;
                    block[deley][delex].visible = false;
                    drawConnect--;
                    if (path != null) {
                        for (int i = 0; i < path.length; i++) {
                            int x1 = path[i][0] * block_Width + deltaX;
                            int y1 = path[i][1] * block_Height + deltaY;
                            int len = path[i][2];
                            switch (path[i][3]) {
                                case MV_UP:
                                    clipRepaint(x1 - 4, y1 - len * block_Height - 4,
                                            block_Width + 8, (len + 1) * block_Height + 8);
                                    break;
                                case MV_DOWN:
                                    clipRepaint(x1 - 4, y1 - 4,
                                            block_Width + 8, (len + 1) * block_Height + 8);
                                    break;
                                case MV_LEFT:
                                    clipRepaint(x1 - len * block_Width - 4, y1 - 4,
                                            (len + 1) * block_Width + 8, block_Height + 8);
                                    break;
                                case MV_RIGHT:
                                    clipRepaint(x1 - 4, y1 - 4,
                                            (len + 1) * block_Width + 8, block_Height + 8);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // On the last animation frame both cells are cleared, two tiles are taken off
                    // the count, and the timer, snail and leaves restart. Then a solvability check
                    // is scheduled, or an offline game is won when the board is empty; online an
                    // empty board does not end the game here.
                    if (drawConnect == 0) {
                        if (flushDelete) {
                            flushDelete = false;
                            Sprite[] del = {block[delsy][delsx], block[deley][delex],};
                            for (int i = 0; i < del.length; i++) {
                                if (del[i] != null) {
                                    clipRepaint(del[i].getX(), del[i].getY(), del[i].getWidth(), del[i].getHeight());
                                }
                            }
                            block[delsy][delsx] = null;
                            block[deley][delex] = null;
                            confirmed = false;
                            score[0] -= 2;
                            lastDelTime = System.currentTimeMillis();
                            snail.setPosition(SNAIL_START_X, SNAIL_START_Y);
                            snail.setSubIndex(SNAIL_NORMAL);
                            leafNum = 0;

                            if (score[0] > 0) {
                                flushSolution = true;
                            } else if (!isOnline) {
                                isWinForOffLine = true;
                                notifyGameOver();
                            }
                        }
                        path = null;
                        needPaintFullScreen = true;

                    }
                }
            }

            // The solvability check waits until no removal is in progress; with no pair left, the
            // board is reshuffled and sent with item 0.
            if (block != null && flushSolution && !flushDelete && drawConnect == 0) {
                flushSolution = false;
                if (!existSolution()) {
                    reset();
                    sendSyncMap(mySeatID, (byte) 0);
                }
            }
        }
    }

    /**
     * Carries out a pending reset item once no route is on screen, so tiles are not moved during a
     * removal animation. The new board is sent with the reset item id, and the fade-in plays
     * again.
     */
    public void handleToolsReset() {
        if (useToolsReset) {
            if (path == null) {
                useToolsReset = false;
                reset();
                sendSyncMap(mySeatID, PROPS_RESET);
                Report.itemCountAdd(19);
                showProps(true, false, PROPS_RESET);
                showDataAni();
            }
        }
    }

    @Override
    public void hideNotify() {
        super.hideNotify();
        needPaintFullScreen = true;
    }

    /**
     * Builds the tile grid from map in row-major order, so map[9] becomes row 1, column 1, and
     * negative entries stay empty. Both seats' counts start at the number of tiles placed, and the
     * cursor is set to column 0, row 7.
     */
    public void initBlockAllData() {
        path = null;
        drawConnect = 0;
        flushDelete = false;
        totalNumBlock = 0;
        Sprite[][] map = new Sprite[MAPHEIGHT][MAPWIDTH];

        if (this.map != null) {
            for (int i = 0, ii = 0; i < map.length && ii < this.map.length; i++) {
                for (int j = 0; j < map[i].length && ii < this.map.length; j++, ii++) {
                    if (this.map[ii] >= 0) {
                        totalNumBlock++;
                        map[i][j] = createBlock(this.map[ii], i, j);
                    }
                }
            }
        }
        score = new int[]{totalNumBlock, totalNumBlock};
        block = map;
        moveTo(0, 7);
    }

    /**
     * Keeps a route piece mostly on screen: a quarter of its width or height may hang past any
     * edge. Example: a piece 20 wide at x = -10 is moved to x = -5.
     */
    public void initBoundLinkPath(Action linkR2) {
        int dx = linkR2.getX();
        int dy = linkR2.getY();
        if (dx < -linkR2.getWidth() / 4) {
            dx = -linkR2.getWidth() / 4;
        } else if (dx + linkR2.getWidth() * 3 / 4 > width) {
            dx = width - linkR2.getWidth() * 3 / 4;
        }
        if (dy < -linkR2.getHeight() / 4) {
            dy = -linkR2.getHeight() / 4;
        } else if (dy + linkR2.getHeight() * 3 / 4 > height) {
            dy = height - linkR2.getHeight() * 3 / 4;
        }
        linkR2.setPosition(dx, dy);
    }

    /**
     * The ready countdown applies only online; offline games start without it.
     */
    @Override
    public void initHandUpClock() {
        if (isOnline) {
            super.initHandUpClock();
        }
    }

    /**
     * Parallel tables of point thresholds and level names, 30 entries each, passed to the base
     * class through levelPoint and levelName.
     */
    @Override
    public void initLevel() {
        int[] lvlUp = {0,
                100,
                200,
                500,
                1000,
                2000,
                3000,
                5000,
                8000,
                12000,
                20000,
                30000,
                40000,
                80000,
                120000,
                160000,

                200000,
                260000,
                280000,
                300000,
                320000,
                340000,
                360000,
                380000,
                400000,
                420000,
                440000,
                460000,
                480000,
                40000000,

        };
        levelPoint = lvlUp;

        String[] lvlUpName =
                {
                        "小星星", "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "对对星座", "月亮座", "太阳座",
                        "火眼金睛", "钻石 * 摩羯座", "钻石 * 水瓶座", "钻石 * 双鱼座", "钻石 * 白羊座", "钻石 * 金牛座", "钻石 * 双子座", "钻石 * 巨蟹座", "钻石 * 狮子座", "钻石 * 处女座", "钻石 * 天秤座", "钻石 * 天蝎座", "钻石 * 射手座",
                        "神眼",
                };
        levelName = lvlUpName;
    }

    @Override
    public void initSoftCMD() {
        this.setCmdSize(-1, 1);
    }

    /**
     * Button handling: the base class first, then dialog buttons by dialog scene, then the HUD
     * sprites. The dialog branches switch tables, close dialogs, ask before quitting or leaving,
     * and leave the room; during a game, leaving goes through a second confirm dialog.
     */
    @Override
    public boolean itemAction(Object o, Component component) {
        if (super.itemAction(o, component)) {
            needPaintFullScreen = true;
            initSoftCMD();
            return true;
        }
        if (component instanceof StudioDialog) {
            StudioDialog dialogUI = (StudioDialog) component;

            if (dialogUI.getScene() != null) {
                int sceneID = dialogUI.getScene().id;

                if (o instanceof Sprite) {
                    Sprite button = (Sprite) o;
                    if (sceneID == FindSameScene.IDX_Scene_换桌) {
                        switch (button.id) {
                            case FindSameScene.IDX_Scene_换桌_Sprite_换桌://new game
                                GameChatWindow.removeHistoryList();
                                this.notifySwitchTable();
                                showChangeDesk();
                                MsgHandle.sendQuickPlayMsg((short) 4, myZoneID);
                                dialogUI.dispose();
                                SoundPlayer.playBackgroudSound("/wav.ogg", true);

                                return true;
                            case FindSameScene.IDX_Scene_换桌_Sprite_toolbar_back:
                                dialogUI.dispose();
                                removeAllPopComponent();
                                return true;
                            case FindSameScene.IDX_Scene_换桌_Sprite_退出游戏:
                                showComfirmDialog("是否退出游戏？", FindSameScene.IDX_Scene_退出的确认取消, FindSameScene.IDX_Scene_退出的确认取消_MapClip_文字提示);
                                return true;
                            case FindSameScene.IDX_Scene_换桌_Sprite_返回分区:
                                if (isGaming()) {
                                    showComfirmDialog("是否返回分区？", FindSameScene.IDX_Scene_返回的是否, FindSameScene.IDX_Scene_返回的是否_MapClip_文字提示);
                                } else {
                                    QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
                                    sendLeaveRoomMsg(myRoomSvrID, myRoomID);
                                    dialogUI.dispose();
                                }
                                return true;
                        }
                    } else if (sceneID == FindSameScene.IDX_Scene_退出的确认取消) {
                        switch (button.id) {
                            case FindSameScene.IDX_Scene_退出的确认取消_Sprite_是:
                                sendLeaveRoomMsg(myRoomSvrID, myRoomID);
                                try {
                                    // After sending the leave message it pauses 100 ms before
                                    // closing the app.
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                }
                                ((QQGameActivity) QQGameSystem.getInstance().getActivity()).quitApp();
                                return true;
                            case FindSameScene.IDX_Scene_退出的确认取消_Sprite_否:
                                dialogUI.dispose();
                                removeAllPopComponent();
                                return true;
                        }
                    } else if (sceneID == FindSameScene.IDX_Scene_返回的是否) {
                        switch (button.id) {
                            case FindSameScene.IDX_Scene_返回的是否_Sprite_是:
                                QQGameSystem.show(ZoneScene.createZoneListScene(true, null));
                                sendLeaveRoomMsg(myRoomSvrID, myRoomID);
                                dialogUI.dispose();
                                return true;
                            case FindSameScene.IDX_Scene_返回的是否_Sprite_否:
                                dialogUI.dispose();
                                removeAllPopComponent();
                                return true;
                        }
                    } else if (sceneID == FindSameScene.IDX_Scene_返回退出) {
                        switch (button.id) {
                            case FindSameScene.IDX_Scene_返回退出_Sprite_返回分区:
                                showComfirmDialog("游戏已经开始，是否返回分区？", FindSameScene.IDX_Scene_返回的是否, FindSameScene.IDX_Scene_返回的是否_MapClip_文字提示);
                                return true;
                            case FindSameScene.IDX_Scene_返回退出_Sprite_toolbar_back:
                                dialogUI.dispose();
                                removeAllPopComponent();
                                return true;
                            case FindSameScene.IDX_Scene_返回退出_Sprite_退出游戏:
                                showComfirmDialog("游戏已经开始，是否退出游戏？", FindSameScene.IDX_Scene_退出的确认取消, FindSameScene.IDX_Scene_退出的确认取消_MapClip_文字提示);
                                return true;
                        }
                    }
                }
            }
        }
        // The start button hides itself, shows the local ready marker and sends the hand-up
        // command through the base class.
        if (o == start) {
            start.visible = false;
            leftOK.visible = true;
            return super.itemAction(CMD_handup, this);
        } else if (o == settingButton) {
            SettingScene p = new SettingScene();
            p.setPosition((this.width - p.getWidth()) >> 1, (this.height - p.getHeight()) >> 1);
            p.showAsDialog(this);
            return true;
        } else if (o == backButton) {
            if (!isOnline) {
                QQGameSystem.show(new MainMenuScene());
                return true;
            } else {
                Report.clicMenu(105, getIndexByComp(item_LeaveGame), -1);
                if (getAskQuitContent(false) != null) {
                    showComfirmDialog(null, FindSameScene.IDX_Scene_返回退出, -1);
                } else {
                    showComfirmDialog(null, FindSameScene.IDX_Scene_换桌, -1);
                }
                return true;
            }
        } else if (o == speaker) {
            SoundPlayer.playSound("/press.ogg", false);
            super.itemAction(item_Chat, this);
            return true;
        } else if (o == propsIcons[0]) {
            sendUserITEM(PROPS_RESET);
            return true;
        } else if (o == propsIcons[1]) {
            sendUserITEM(PROPS_SMILE);
            return true;
        } else if (o == propsIcons[2]) {
            sendUserITEM(PROPS_WOOD);
            return true;
        } else if (o == propsIcons[3]) {
            sendUserITEM(PROPS_BONE);
            return true;
        } else if (o == kickButton) {
            // Kicks the other seat's player from the player-info dialog; nothing is sent when that
            // seat is empty.
            short seatnoAnother = (short) ((mySeatID + 1) % gamePlayerList.length);
            GamePlayer you = gamePlayerList[seatnoAnother];
            if (you != null) {
                sendKickPlayerMsg(you.UID);
                gamePlayerWin.dispose();
            }
            return true;
        } else {
            return false;

        }
    }

    /**
     * D-pad control of the cursor, wrapping at the edges: left from column 0 goes to column 7, and
     * up from row 0 to row 7. Centre confirms the cell unless a removal animation is running. It
     * returns true for any non-zero key while a board exists.
     */
    public boolean keyHandle(int keyCode) {
        if (block != null && keyCode != 0) {

            // 方向键上下左右及确认键
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:

                    if (cur_Pt[PtY] <= 0) {
                        cur_Pt[PtY] = block.length - 1;
                    } else {
                        cur_Pt[PtY]--;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    if (cur_Pt[PtY] >= block.length - 1) {
                        cur_Pt[PtY] = 0;
                    } else {
                        cur_Pt[PtY]++;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if (cur_Pt[PtX] <= 0) {
                        cur_Pt[PtX] = block[cur_Pt[PtY]].length - 1;
                    } else {
                        cur_Pt[PtX]--;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (cur_Pt[PtX] >= block[cur_Pt[PtY]].length - 1) {
                        cur_Pt[PtX] = 0;
                    } else {
                        cur_Pt[PtX]++;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (!(drawConnect != 0 && flushDelete)) {
                        moveConfirm();
                    }
                    break;
                default:
                    break;
            }
            moveTo(cur_Pt[PtX], cur_Pt[PtY]);
            return true;
        }
        return false;
    }

    /**
     * The system back key follows the same path as the on-screen back button.
     */
    @Override
    public boolean keyPressed(int keyCode) {
        if (super.keyPressed(keyCode)) {
            return true;
        } else {
            // KEYCODE_BACK is handled like the on-screen back button.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                itemAction(backButton, this);
                return true;
            }
            return false;
        }
    }

    /**
     * Sprites and sounds are set up here, after the base layout loads; the online background music
     * starts at once.
     */
    @Override
    public void loadLayout() {
        super.loadLayout();
        initSprites();
        initSound();
        if (isOnline) {
            SoundPlayer.playBackgroudSound("/wav.ogg", true);
        }
    }

    /**
     * Two-step selection. The first tile chosen is stored in cur_Pt[2..3] and marked confirmed.
     * The next occupied tile is tested against it with findPath: a route starts the removal, and
     * no route makes the new tile the stored one. Empty cells do nothing, and nothing new starts
     * while a removal is animating.
     */
    public void moveConfirm() {
        if (block[cur_Pt[PtY]][cur_Pt[PtX]] != null) {
            SoundPlayer.playPoolSound("/choose.ogg", 0);
            if ((Math.abs(cur_Pt[PtX] - cur_Pt[C_PtX])
                    + Math.abs(cur_Pt[PtY] - cur_Pt[C_PtY])) != 0 ||
                    !confirmed) {
                if (path == null || !flushDelete) {
                    byte[][] path = findPath(cur_Pt[PtX], cur_Pt[PtY], cur_Pt[C_PtX], cur_Pt[
                            C_PtY]);
                    if (path != null && confirmed) {
                        delsx = cur_Pt[PtX];
                        delsy = cur_Pt[PtY];
                        delex = cur_Pt[C_PtX];
                        deley = cur_Pt[C_PtY];
                        this.path = path;
                        drawConnect = 8;
                        flushDelete = true;
                        int id = block[delsy][delsx].getIntValue(KEY_STYLE);
                        // Removing a tile whose style matches an item grants that item: the count
                        // rises to 1 only if it was 0, and the icon lights up.
                        if (id == PROPS_WOOD || id == PROPS_RESET || id == PROPS_SMILE || id == PROPS_BONE) {
                            for (int i = 0; i < myItem.length; i++) {
                                if (myItem[i][0] == id) {
                                    if (myItem[i][1] == 0) {
                                        myItem[i][1]++;
                                    }
                                    propsIcons[i].setSubIndex(PROPS_COLOR);
                                    propsIcons[i].focusable = true;
                                    needPaintFullScreen = true;
                                    initSoftCMD();
                                    System.out.println("   Get a Item:" + myItem[i][0] + " nums:" + myItem[i][1]);
                                    break;
                                }
                            }
                        }
                        imageLinkC.setSubIndex(0);
                        imageLinkR.setSubIndex(0);
                        deleteAction.setSubIndex(0);
                        gotoDead(block[delsy][delsx]);
                        gotoDead(block[deley][delex]);
                        long timeLianJi = System.currentTimeMillis();
                        // Combo: a removal within 3000 ms of the previous one adds 1 and shows a
                        // popup; a longer gap sets it to 0. Example: removals at 0, 2.5 s and 7 s
                        // give combos 0, 1, 0. Offline, a new best combo is saved immediately.
                        if (timeLianJi - last_Time_LianJi < Max_Time_LianJi) {
                            nCombo[0]++;
                            if (nCombo[0] > nMaxCombo[0]) {
                                nMaxCombo[0] = nCombo[0];
                                if (!isOnline && nMaxCombo[0] > historyMaxCombo) {
                                    historyMaxCombo = nMaxCombo[0];
                                    saveMaxCombo(nMaxCombo[0]);
                                }
                            }
                            comboPopups.add(new ComboPopup(delsx * block_Width + deltaX, delsy * block_Height + deltaY));
                        } else {
                            nCombo[0] = 0;
                        }
                        last_Time_LianJi = timeLianJi;
                        System.out.println("LianJi:" + nCombo[0] + "/" + nMaxCombo[0]);

                        sendSyncH(true);
                        // The removal sound follows the combo: combo 0 plays disappear1, and combo
                        // 7 or more plays disappear8.
                        int lj = (nCombo[0] + 1 <= 8) ? nCombo[0] + 1 : 8;
                        SoundPlayer.playPoolSound("/disappear" + lj + ".ogg", 0);

                    } else {
                        cur_Pt[C_PtX] = cur_Pt[PtX];
                        cur_Pt[C_PtY] = cur_Pt[PtY];
                        if (block[cur_Pt[C_PtY]][cur_Pt[C_PtX]] != null) {
                            confirmed = true;
                        } else {
                            confirmed = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records the cursor; callers pass columns and rows within the 8×8 board.
     */
    @Override
    public void moveTo(int dirX, int dirY) {
        cur_Pt[PtX] = dirX;
        cur_Pt[PtY] = dirY;
    }

    /**
     * The -1 values stop the countdown and mark the start time unset until the next game.
     */
    @Override
    public void notifyGameOver() {
        super.notifyGameOver();
        currentTime = -1;
        lastDelTime = -1;
        propsTime = -1;
        gameStartTime = -1;
        if (SettingScene.isShack) {
            QQGameSystem.getInstance().vibrate(200);
        }
    }

    /**
     * Starts the clocks, clears the combos and the pending reset, and snapshots the player list
     * for the result window and game-over message. It also hides the ready markers and start
     * button and enables the board.
     */
    @Override
    public void notifyGameStart() {
        super.notifyGameStart();
        lastDelTime = System.currentTimeMillis();
        currentTime = lastDelTime;
        timeOut = false;
        flushSolution = true;
        confirmed = false;
        showTime = false;
        useToolsReset = false;
        nCombo = new int[]{0, 0};
        nMaxCombo = new int[]{0, 0};

        balkList = null;

        gamePlayerListBack = new GamePlayer[gamePlayerList.length];
        for (int i = 0; i < gamePlayerList.length; i++) {
            gamePlayerListBack[i] = gamePlayerList[i];
        }

        leftOK.visible = false;
        rightOK.visible = false;

        start.visible = false;
        enable = true;
        gameStartTime = System.currentTimeMillis();
        propsTime = gameStartTime;
        SoundPlayer.playBackgroudSound("/Back2new.ogg", true);
    }

    /**
     * When switching tables, the snail goes to the right edge and the start button shows again.
     */
    @Override
    public void notifySwitchTable() {
        super.notifySwitchTable();
        snail.x = this.width - snail.width;
        snail.setSubIndex(SNAIL_NORMAL);
        leafNum = 0;

        start.visible = true;
        start.setSubIndex(0);
    }

    /**
     * Draws the empty-seat head online, then every tile whose frame is not 0. The selected tile is
     * drawn on top with frame 0 (the highlight), and the previous highlight goes back to frame 1.
     * While an overlay disables the board, the selected tile loses its highlight. Then the ready
     * countdown or the current route is drawn.
     */
    @Override
    public void paint(Canvas canvas) {
        super.paint(canvas);
        if (isOnline && gamePlayerList[(mySeatID + 1) % gamePlayerList.length] == null) {
            emptyHead.draw(canvas);
        }

        Sprite block[][] = this.block;
        if (block != null) {
            for (int y = 0; y < block.length; y++) {
                for (int x = 0; x < block[y].length; x++) {
                    if (block[y][x] != null && block[y][x].getSubIndex() != 0) {
                        block[y][x].draw(canvas);
                    }
                }
            }
        }

        if (block != null && enable) {
            Sprite temp = block[cur_Pt[C_PtY]][cur_Pt[C_PtX]];

            if ((path == null || !flushDelete)
                    && confirmed && temp != null) {
                if (preBlock != null) {
                    preBlock.setSubIndex(PROPS_GRAY);
                }
                temp.setSubIndex(PROPS_COLOR);
                temp.draw(canvas);
                preBlock = temp;
            }
        }

        if (!enable && isGaming()) {
            Sprite temp = block[cur_Pt[C_PtY]][cur_Pt[C_PtX]];
            if (temp != null) {
                temp.setSubIndex(PROPS_GRAY);
            }
        }

        int handUpTime = getHandupClockTimer();
        if (!isGaming() && handUpTime >= 0) {
            drawNum(canvas, handUpTime, 2, START_TIMER_X, START_TIMER_Y,
                    NUMBER_START, 0);
        }
        if (isGaming()) {
            drawPath(canvas);
        }
    }

    @Override
    public void paintComponents(Canvas canvas) {
        super.paintComponents(canvas);
    }

    /**
     * Straight route between two aligned cells: every cell strictly between them must be empty,
     * and the end cell may hold a tile. It returns {x1, y1, steps, direction}, or null when the
     * cells are not aligned or are the same cell; the latter also stops a tile from pairing with
     * itself. Example: (1,1) to (1,4) with (1,2) and (1,3) empty gives {1, 1, 3, MV_DOWN}.
     */
    public byte[] pathUseOneLine(int x1, int y1, int x2, int y2, Sprite[][] b) {
        byte dirX = 0;
        byte dirY = -1;
        byte steps = 0;
        if (x1 == x2
                || y1 == y2) {
            if (x1 != x2) {
                dirX = (byte) ((x1 < x2) ? 1 : -1);
            } else {
                dirX = 0;
            }
            if (y1 != y2) {
                dirY = (byte) ((y1 < y2) ? 1 : -1);
            } else {
                dirY = 0;
            }
            int cx = x1;
            int cy = y1;
            do {
                if (cx == x2 && cy == y2) {
                    return null;
                } else {
                    cx += dirX;
                    cy += dirY;
                    steps++;
                }
                if (cx == x2 && cy == y2) {
                    return new byte[]{(byte) x1, (byte) y1, steps, ((dirX != 0) ? ((dirX > 0) ? MV_RIGHT : MV_LEFT) : ((dirY > 0) ? MV_DOWN : MV_UP))
                    };
                } else if (b[cy][cx] != null) {
                    return null;
                }
            } while (true);
        }
        return null;
    }

    /**
     * Three-segment route: from the start it walks each direction through empty cells, including
     * the outer ring, and at every empty cell it tries a two-segment route to the target. The
     * first success gives the straight piece from the start to that cell plus the two pieces. The
     * bounds checks stop the walk at the edge of the padded grid.
     */
    public byte[][] pathUseThreeLine(int x1, int y1, int x2, int y2, Sprite[][] b) {
        byte[][] result = null;
        byte[] temp;
        byte[][] temp2;
        int cx, cy;
        for (int i = 0; i < direct.length; i++) {
            cx = x1 + direct[i][PtX];
            cy = y1 + direct[i][PtY];
            if (cy < 0 || cy >= b.length || cx < 0 || cx >= b[cy].length || b[
                    cy][cx] != null) {
                continue;
            }
            do {
                temp2 = pathUseTwoLine(cx, cy, x2, y2, b);
                if (temp2 != null) {
                    result = new byte[3][];
                    temp = pathUseOneLine(x1, y1, cx, cy, b);
                    result[0] = temp;
                    result[1] = temp2[0];
                    result[2] = temp2[1];
                    return result;
                }
                cx += direct[i][PtX];
                cy += direct[i][PtY];
            } while (cy >= 0 && cy < b.length && cx >= 0 && cx < b[cy].length && b[cy][cx] == null);
        }
        return null;
    }

    /**
     * Two-segment route through one of the two corners of the rectangle the cells span: (x1, y2)
     * goes vertical then horizontal, and (x2, y1) horizontal then vertical. The corner must be
     * empty. Example: (1,1) to (3,2) through corner (1,2) gives {1, 1, 1, MV_DOWN} and {1, 2, 2,
     * MV_RIGHT}.
     */
    public byte[][] pathUseTwoLine(int x1, int y1, int x2, int y2, Sprite[][] b) {
        byte[][] result = null;
        byte[] temp1;
        byte[] temp2;
        if (b[y2][x1] == null) {
            temp1 = pathUseOneLine(x1, y1, x1, y2, b);
            temp2 = pathUseOneLine(x1, y2, x2, y2, b);
            if (temp1 != null && temp2 != null) {
                result = new byte[2][];
                result[0] = temp1;
                result[1] = temp2;
                return result;
            }
        }
        if (b[y1][x2] == null) {
            temp1 = pathUseOneLine(x1, y1, x2, y1, b);
            temp2 = pathUseOneLine(x2, y1, x2, y2, b);
            if (temp1 != null && temp2 != null) {
                result = new byte[2][];
                result[0] = temp1;
                result[1] = temp2;
                return result;
            }
        }
        return result;
    }

    /**
     * Frees the pooled sounds when the window goes and switches back to the general background
     * music.
     */
    @Override
    public void recycle() {
        super.recycle();
        SoundPlayer.releasePoolRes();
        SoundPlayer.playBackgroudSound("/bg.ogg", true);
    }

    @Override
    public void removePopComponent(Component last) {
        super.removePopComponent(last);
        initSoftCMD();
        needPaintFullScreen = true;
    }

    /**
     * Reshuffles the remaining tiles among the cells they already occupy and repositions each one.
     * It tries up to 11 shuffles and stops at the first board where existSolution finds a pair,
     * which also refreshes the cached pair. With two tiles or fewer it returns at once, without a
     * shuffle.
     */
    public void reset() {
        Random r = new Random();
        int n = 0;
        int maxRetries = 10;
        while (n++ <= maxRetries) {
            Vector<Sprite> spaceList = new Vector<Sprite>(MAPHEIGHT * MAPWIDTH);
            for (int i = 0; i < block.length; i++) {
                for (int j = 0; j < block[i].length; j++) {
                    if (block[i][j] != null) {
                        spaceList.addElement(block[i][j]);
                    }
                }
            }
            if (spaceList.size() <= 2) {
                return;
            }
            for (int i = 0; i < block.length; i++) {
                for (int j = 0; j < block[i].length; j++) {
                    if (block[i][j] != null) {
                        int randIndex = Math.abs(r.nextInt()) % spaceList.size();
                        block[i][j] = spaceList.elementAt(randIndex);
                        spaceList.removeElementAt(randIndex);
                        int counterX = (block_Width - block[i][j].getWidth()) / 2;
                        int counterY = (block_Height - block[i][j].getHeight()) / 2;
                        int px = deltaX + j * block_Width + counterX;
                        int py = deltaY + i * block_Height + counterY;
                        block[i][j].setPosition(px, py);
                    }
                }
            }
            System.out.println("reset end");
            if (existSolution()) {
                break;
            }
        }
        needPaintFullScreen = true;
    }

    @Override
    public void roomEvenStandUp(GamePlayer player, byte sitInRoomResult, long roomID) {
        super.roomEvenStandUp(player, sitInRoomResult, roomID);
        if (null != gamePlayerWin) {
            gamePlayerWin.dispose();
        }
    }

    /**
     * Hides every tile, sets it to alpha 0 and frame 1, and pushes it in shuffled order, so
     * handleLogic reveals the board in random batches. Touch and key events on the view are also
     * masked with the value 20.
     */
    public void showDataAni() {
        SoundPlayer.playSound("/appear.ogg", false);
        flash = true;
        frameCount = 0;
        randomStack = new Stack<Object>();
        alphaStack = new Stack<Object>();

        if (block != null) {
            for (int i = 0; i < block.length; i++) {
                for (int j = 0; j < block[i].length; j++) {
                    if (block[i][j] != null) {
                        block[i][j].visible = false;
                        block[i][j].setAlpha(0);
                        block[i][j].setSubIndex(1);
                        randomStack.push(block[i][j]);
                    }
                }
            }
        }
        Collections.shuffle(randomStack);
        QQGameSystem.getInstance().getView().maskUserEvent = 20;
    }

    /**
     * Online only: builds the info dialog for a copy of the chosen player. It shows nickname, id,
     * points, level and win rate. For the local player it shows the zone sprite; for the opponent,
     * the kick button. It returns false in every case.
     */
    @Override
    public boolean showGamePlayerInfo(GamePlayer player) {
        if (isOnline) {
            GamePlayer clickPlayer = new GamePlayer();
            clickPlayer.copyFrom(player);

            gamePlayerWin = new StudioDialog();
            gamePlayerWin.setActionListener(this);
            gamePlayerWin.setProject(project);
            gamePlayerWin.loadMapScene(FindSameScene.IDX_Scene_玩家信息);
            gamePlayerWin.setPosition((this.width - gamePlayerWin.getWidth()) / 2, (this.height - gamePlayerWin.getHeight()) / 2);
            gamePlayerWin.setCmdSize(-1, -1);
            gamePlayerWin.showAsDialog(this);
            gamePlayerWin.setModuleDialog(false);

            clickPlayer.setPosition(33, 23 + 2);
            gamePlayerWin.append(clickPlayer);

            SystemManager.getInstance().getResources();

            //名字
            Base nicebase = gamePlayerWin.getBaseActionInInLayout(0, FindSameScene.IDX_Scene_玩家信息_MapClip_玩家昵称);
            Base qqbase = gamePlayerWin.getBaseActionInInLayout(0, FindSameScene.IDX_Scene_玩家信息_MapClip_qq号码);
            Base scorebase = gamePlayerWin.getBaseActionInInLayout(0, FindSameScene.IDX_Scene_玩家信息_MapClip_积分);
            Base levelbase = gamePlayerWin.getBaseActionInInLayout(0, FindSameScene.IDX_Scene_玩家信息_MapClip_等级);
            Base wpbase = gamePlayerWin.getBaseActionInInLayout(0, FindSameScene.IDX_Scene_玩家信息_MapClip_胜率);
            String strname;
            // Nicknames longer than 5 characters are cut to 4 plus an ellipsis: "abcdefg" becomes
            // "abcd…".
            if (clickPlayer.nickname.length() > 5) {
                strname = clickPlayer.nickname.substring(0, 4) + "…";
            } else {
                strname = clickPlayer.nickname;
            }
            StringItem sbNickname = new StringItem(strname, 24);
            sbNickname.frontColor = 0xff7b4542;
            sbNickname.setPosition(nicebase.getX(), nicebase.getY() + 8);
            gamePlayerWin.append(sbNickname);

            Sprite identity = new Sprite();
            identity.copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_蓝钻));
            identity.focusable = false;

            Sprite qq = new Sprite();
            qq.copyFrom((Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_超Q));
            qq.focusable = false;

            if ((clickPlayer.IDentity & 0x80) != 0) {
                qq.setSubIndex(1);
            }
            if ((clickPlayer.IDentity & 0x80) != 0) {
                identity.setSubIndex(1);
            }

            int id_x = sbNickname.getX() + sbNickname.width + 3 * sbNickname.getString().length() + 5;
            int id_y = sbNickname.getY();
            qq.setPosition(id_x, id_y + (sbNickname.getHeight() - identity.getHeight()) / 2);
            gamePlayerWin.append(qq);
            identity.setPosition(qq.getX() + qq.width + 2, qq.getY());
            gamePlayerWin.append(identity);

            StringItem sbQQ = new StringItem("Q  Q:" + String.valueOf(clickPlayer.UID), 16);
            sbQQ.frontColor = 0xff7b4542;
            sbQQ.setPosition(qqbase.getX(), qqbase.getY());
            gamePlayerWin.append(sbQQ);

            StringItem sbScore = new StringItem("积分:" + String.valueOf(clickPlayer.point), 16);
            sbScore.frontColor = 0xff7b4542;
            sbScore.setPosition(scorebase.getX(), scorebase.getY());
            gamePlayerWin.append(sbScore);

            StringItem sbLevel = new StringItem("级别:" + getLevelName(clickPlayer.point), 16);
            sbLevel.frontColor = 0xff7b4542;
            sbLevel.setPosition(levelbase.getX(), levelbase.getY());
            gamePlayerWin.append(sbLevel);

            StringItem wpBox = new StringItem("胜率:" + String.valueOf(clickPlayer.winP) + "%", 16);
            wpBox.frontColor = 0xff7b4542;
            wpBox.setPosition(wpbase.getX(), wpbase.getY());
            gamePlayerWin.append(wpBox);

            boolean isMySelf = clickPlayer.seatID == mySeatID;
            String zone = myZoneName;
            Sprite SPZONE = gamePlayerWin.getSpriteInInLayout(FindSameScene.IDX_Scene_玩家信息_Sprite_场次);
            Sprite exitBtnT = gamePlayerWin.getSpriteInInLayout(FindSameScene.IDX_Scene_玩家信息_Sprite_请他离开);
            if (isMySelf) {
                exitBtnT.visible = false;
                SPZONE.visible = true;
                SPZONE.focusable = false;
                // Zone names other than the three listed leave the zone sprite on its current
                // frame.
                if (zone.equals("新手场")) {
                    SPZONE.setSubIndex(0);
                } else if (zone.equals("普通场")) {
                    SPZONE.setSubIndex(1);
                } else if (zone.equals("高手场")) {
                    SPZONE.setSubIndex(2);
                }
            } else {
                exitBtnT.visible = true;
                exitBtnT.focusable = true;
                SPZONE.visible = false;
                SPZONE.focusable = false;
                // The kick button is enabled only when the local player's IDentity has bit 0x80
                // set and no game is running.
                boolean isMyLord = (gamePlayerList[mySeatID].IDentity & 0x80) != 0;
                if (!isMyLord) {
                    exitBtnT.setSubIndex(FindSameScene.IDX_SPRITE_请他离开_ACTION_禁用);
                    exitBtnT.focusable = false;
                } else if (isGaming()) {
                    exitBtnT.setSubIndex(FindSameScene.IDX_SPRITE_请他离开_ACTION_禁用);
                    exitBtnT.focusable = false;
                } else {
                    exitBtnT.setSubIndex(FindSameScene.IDX_SPRITE_请他离开_ACTION_可以用);
                    exitBtnT.focusable = true;
                }
            }
            kickButton = exitBtnT;
        }
        return false;
    }

    @Override
    public void showNotify() {
        super.showNotify();
        needPaintFullScreen = true;
    }

    @Override
    public void showUserGetInInfo(GamePlayer player) {
    }

    /**
     * Switches to offline play with two placeholder players and a local board: 32 pairs of styles
     * 0–19, with 19 replaced by 20. Each pair is written to two adjacent map cells, so all 64
     * cells are filled, and reset then scatters them. Only the reset item is granted. The HUD
     * swaps the chat speaker for the best-combo label before the game starts and fades in.
     */
    @Override
    public void startGameOffLine() {
        isOnline = false;
        initGameWindow2((short) 0, (short) 0, (short) 0, (short) 0,
                (short) 0, (short) 0, new GamePlayer[]{
                        new GamePlayer(0L, "", (byte) 0, (short) 0,
                                (short) 0, 0, 0, 0L, (short) 0, (short) 0, (short) 0),
                        new GamePlayer(1L, "", (byte) 0, (short) 1,
                                (short) 1, 0, 0, 0L, (short) 0, (short) 0,
                                (short) 0)},
                "单机联系", "单机联系");
        historyMaxCombo = loadMaxCombo();
        Random ran = new Random();
        int max = map.length / 2;
        for (int i = 0; i < max; i++) {
            // The low byte of a random int taken modulo 20 keeps styles in 0–19, so no cell comes
            // out empty.
            int v = (ran.nextInt() & 0xff) % 20;
            if (v == PROPS_WOOD) {
                v = 20;
            }
            map[i * 2] = (byte) v;
            map[i * 2 + 1] = (byte) v;
        }
        initBlockAllData();
        reset();

        myItem[0][1] = 1;
        propsIcons[0].setSubIndex(PROPS_COLOR);
        propsIcons[0].focusable = true;

        singleText = (Sprite) project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_最大连击次数);
        singleText.setPosition(SINGLE_TEXT_X, SINGLE_TEXT_Y);
        speaker.visible = false;
        top.getAniItem().setSubIndex(1);

        notifyGameStart();
        showDataAni();
    }

    /**
     * Also turns on the clock's pre-warning vibration whenever the ready countdown starts.
     */
    @Override
    protected void startHandUpClock(int time) {
        super.startHandUpClock(time);
        getHandupClock().setPreWarnVibarte(true);
    }


    /**
     * Board touches while playing and enabled: first an exact hit test on each cell, then a 10×10
     * box around the touch. A touch just outside the grid edge therefore still picks the first
     * edge cell it overlaps in scan order. The hit cell becomes the cursor and is confirmed as
     * with the centre key.
     */
    @Override
    public boolean touchEventDown(int x, int y) {
        System.out.println("FindSame touchEventUp:" + this + " x=" + x + ",y=" + y);
        if (super.touchEventDown(x, y)) {
            needPaintFullScreen = true;
            return true;
        } else if (isGaming()) {
            if (block != null && enable) {
                for (int i = 0; i < block.length; i++) {
                    for (int j = 0; j < block[i].length; j++) {
                        if (collidesWithRect(x, y, 0, 0, deltaX + j * block_Width, deltaY + i * block_Height, block_Width,
                                block_Height)) {
                            moveTo(j, i);
                            moveConfirm();
                            return true;
                        }
                    }
                }
                for (int i = 0; i < block.length; i++) {
                    for (int j = 0; j < block[i].length; j++) {
                        if (collidesWithRect(x - 5, y - 5, 10, 10, deltaX + j * block_Width, deltaY + i * block_Height, block_Width,
                                block_Height)) {
                            moveTo(j, i);
                            moveConfirm();
                            return true;
                        }
                    }
                }
            }

        }

        return false;
    }

    /**
     * Carries out a bone hit on the local board: it adds up to 3 random pairs (styles 0–19) on
     * randomly chosen empty cells, each pair needing at least two free cells. The new tiles are
     * fed into the fade-in stacks, and each pair adds 2 to the count. The new state and board are
     * then sent, with the opponent's seat and the bone item as source.
     */
    public void useITEM_BALKImp() {
        System.out.println("useITEM_BALKImp");
        Vector<Object> space = new Vector<Object>();
        if (block != null) {
            for (int i = 0; i < block.length; i++) {
                for (int j = 0; j < block[i].length; j++) {
                    if (block[i][j] == null) {
                        // Empty cells are stored as {row, column}, and createBlock receives them
                        // in that same row-then-column order.
                        space.addElement(new int[]{i, j});
                    }
                }
            }
        }
        randomStack = new Stack<Object>();
        alphaStack = new Stack<Object>();
        balkList = new Vector<Object>();

        Random ran = new Random();
        for (int j = 0; j < 3; j++) {
            if (space.size() >= 2) {
                int id = (ran.nextInt() & 0xff) % 20;

                int index = (ran.nextInt() & 0xff) % space.size();
                int[] p1 = (int[]) space.elementAt(index);
                space.removeElementAt(index);

                index = (ran.nextInt() & 0xff) % space.size();
                int[] p2 = (int[]) space.elementAt(index);
                space.removeElementAt(index);

                System.out.println("add blocks in space:" + space.size()
                        + " p1:" + p1[PtX] + "," + p1[PtY] + " p2:" + p2[PtX] + "," + p2[PtY]);
                block[p1[PtX]][p1[PtY]] = createBlock(id, p1[PtX], p1[PtY]);
                balkList.addElement(block[p1[PtX]][p1[PtY]]);
                randomStack.add(block[p1[PtX]][p1[PtY]]);
                block[p2[PtX]][p2[PtY]] = createBlock(id, p2[PtX], p2[PtY]);
                balkList.addElement(block[p2[PtX]][p2[PtY]]);
                randomStack.add(block[p2[PtX]][p2[PtY]]);
                score[0] += 2;
            }
        }
        flash = true;
        flushSolution = true;
        needPaintFullScreen = true;
        sendSyncH(false);
        sendSyncMap((short) (1 - mySeatID), PROPS_BONE);
    }


    //连击提示动画
    class ComboPopup {
        public int x, y, count, alpha;

        public ComboPopup(int x, int y) {
            alpha = 255;
            count = 20;
            this.x = x > (width - 100) ? (width - 100) : x;
            this.y = y;
        }

        public void draw(Canvas canvas) {
            comboText.setPosition(x, y);
            comboText.setAlpha(alpha);
            comboText.draw(canvas);
            int comboLen = (nCombo[0] < 10) ? 1 : 2;
            drawNum(canvas, nCombo[0], comboLen, x + comboText.getWidth(), y, NUMBER_COMBO, 0, alpha);
            Sprite slash = new Sprite();
            slash.copyFrom(number[NUMBER_COMBO]);
            slash.setPosition(x + comboText.getWidth() + number[NUMBER_COMBO].getWidth() * comboLen, y);
            slash.setSubIndex(10);
            slash.setAlpha(alpha);
            slash.draw(canvas);
            int maxComboLen = (nMaxCombo[0] < 10) ? 1 : 2;
            drawNum(canvas, nMaxCombo[0], maxComboLen, x + comboText.getWidth()
                    + number[NUMBER_COMBO].getWidth() * (comboLen + 1), y, NUMBER_COMBO, 0, alpha);
        }

        public void handle() {
            if (count > 0) {
                y -= 3;
                alpha -= 6;
            } else {
                comboPopups.remove(this);
            }
            count--;
        }
    }

    //笑脸道具动画
    class Smile extends Sprite {

        private int moveX = 0;
        private int moveY = 0;
        private int moveLength = 0;
        private int maxMoveLength = 1000;
        private long startTimeMillis;

        public Smile() {
            startTimeMillis = System.currentTimeMillis();
            FindSameLayout.this.enable = false;
            FindSameLayout.this.animation = ANIMATION_SMILE;
            copyFrom((Sprite) FindSameLayout.this.project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_笑脸大));
            setPosition((FindSameLayout.this.width - width) / 2, (FindSameLayout.this.height - height) / 2);
        }

        @Override
        public void handle() {
            super.handle();
            FindSameLayout.this.needPaintFullScreen = true;
            if (moveLength < maxMoveLength) {
                float i = (float) moveLength / maxMoveLength;
                int alpha = (int) ((1 - i) * 255);
                setAlpha(alpha);
            }

            if ((System.currentTimeMillis() - startTimeMillis) > 6 * 1000 ||
                    moveLength >= maxMoveLength || !FindSameLayout.this.isGaming()) {
                FindSameLayout.this.remove(this);
                propsList.remove(0);
                if (FindSameLayout.this.isGaming()) {
                    SoundPlayer.playSound("/clean.ogg", false);
                }
                if (!propsList.isEmpty()) {
                    if (FindSameLayout.this.isGaming()) {
                        appendProps(propsList.firstElement());
                    }
                } else {
                    FindSameLayout.this.animation = ANIMATION_NONE;
                    propsUsing2[MYSELF].visible = false;
                    FindSameLayout.this.enable = true;
                }

            }
        }

        @Override
        public boolean touchEventMoved(int touchMoveX, int touchMoveY) {
            super.touchEventMoveComponents(touchMoveX, touchMoveY);
            // The first move of a drag only records the point; distance is measured between later
            // consecutive points.
            if (moveX != 0 && moveY != 0) {
                int length = (int) Math.sqrt(Math.pow(touchMoveX - moveX, 2) + Math.pow(touchMoveY - moveY, 2));
                if (length > 50) {
                    moveLength += length;
                }
            }
            moveX = touchMoveX;
            moveY = touchMoveY;
            return true;
        }
    }

    //板子动画
    class WoodPanel extends Component {
        private int originX;//方向选择前的位置，也就是初始位置
        private int originY;//方向选择前的位置，也就是初始位置
        private boolean shock;
        private boolean slide;
        private boolean sliding;
        private int touchDownX;
        private int touchDownY;
        private int touchMoveX;
        private int touchMoveY;
        private boolean touchUp;
        private int[][] dir = {
                {0, 1, 2, 3}, {1, 2, 3, 0}, {2, 3, 0, 1}, {3, 0, 1, 2}, {3, 2, 1, 0}, {2, 1, 0, 3}, {1, 0, 3, 2}, {0, 3, 2, 1}
        };
        private int slideLength = 30;
        private int slideStep = 80;
        private int shockCount = 10;
        private int shockStep = 1;
        private long startTimeMillis;
        private int randNum;
        private int topWoodIndex;
        private Sprite[] wood;

        public WoodPanel() {
            startTimeMillis = System.currentTimeMillis();
            FindSameLayout.this.enable = false;
            FindSameLayout.this.animation = ANIMATION_WOOD;
            setSize(320, 280);
            setPosition((FindSameLayout.this.width - width) / 2, (FindSameLayout.this.height - height) / 2);
            setIntValue(KEY_PROPS, 2);

            Random r = new Random();
            randNum = r.nextInt(7);
            topWoodIndex = 4;
            wood = new Sprite[4];
            for (int i = 0; i < wood.length; i++) {
                wood[i] = loadWoodSprite(dir[randNum][i]);
                wood[i].focusable = false;
                append(wood[i]);
            }
            initNextWood();
            SoundPlayer.playSound("/fly.ogg", false);
        }


        /**
         * Moves to the next board down and records its position, so a wrong drag or an early
         * release can snap it back; after the last board the index is -1 and handle ends the
         * overlay.
         */
        private void initNextWood() {
            shock = false;
            slide = false;
            touchUp = false;
            sliding = false;
            topWoodIndex--;
            if (topWoodIndex >= 0) {
                originX = wood[topWoodIndex].x;
                originY = wood[topWoodIndex].y;
                wood[topWoodIndex].focusable = true;
            }
        }

        /**
         * Each direction has its own board image and starting position inside the 320×280 panel;
         * any other value logs an error and returns null.
         */
        private Sprite loadWoodSprite(int woodDir) {
            Sprite woodSprite = new Sprite();
            switch (woodDir) {
                case WOOD_DIR_RIGHT:
                    woodSprite.copyFrom((Sprite) FindSameLayout.this.project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_木块大2));
                    woodSprite.setPosition(117, 63);
                    break;
                case WOOD_DIR_UP:
                    woodSprite.copyFrom((Sprite) FindSameLayout.this.project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_木块大1));
                    woodSprite.setPosition(74, 0);
                    break;
                case WOOD_DIR_LEFT:
                    woodSprite.copyFrom((Sprite) FindSameLayout.this.project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_木块大4));
                    woodSprite.setPosition(8, 135);
                    break;
                case WOOD_DIR_DOWN:
                    woodSprite.copyFrom((Sprite) FindSameLayout.this.project.getObject(Project.SPRITE, FindSameScene.IDX_SPRITE_木块大3));
                    woodSprite.setPosition(151, 99);
                    break;
                default:
                    Log.e("woodDir error!", "woodDir:" + woodDir);
                    woodSprite = null;
                    break;
            }
            return woodSprite;
        }

        @Override
        public void handle() {
            super.handle();
            if ((System.currentTimeMillis() - startTimeMillis) > 6 * 1000 ||
                    topWoodIndex < 0 || !FindSameLayout.this.isGaming()) {
                FindSameLayout.this.remove(this);
                propsList.remove(0);
                if (FindSameLayout.this.isGaming()) {
                    SoundPlayer.playSound("/clean.ogg", false);
                }
                if (!propsList.isEmpty()) {
                    if (FindSameLayout.this.isGaming()) {
                        appendProps(propsList.firstElement());
                    }
                } else {
                    FindSameLayout.this.animation = ANIMATION_NONE;
                    propsUsing2[MYSELF].visible = false;
                    FindSameLayout.this.enable = true;
                }
            }
            if (slide && touchUp) {
                slide();
            } else if (shock) {
                shock();
            }
        }

        /**
         * Shakes the top board by ±1 pixel across its slide direction: boards sliding right or
         * left shake vertically, and boards sliding up or down horizontally. The error sound plays
         * on the first of 10 frames, and after the tenth the board returns to its start and the
         * counter is set back to 10.
         */
        private void shock() {
            if (shockCount == 10) {
                SoundPlayer.playSound("/error.ogg", false);
            }
            Sprite sprite = wood[topWoodIndex];
            switch (dir[randNum][topWoodIndex]) {
                case WOOD_DIR_RIGHT:
                    if (shockCount % 2 == 0) {
                        sprite.y = originY - shockStep;
                    } else {
                        sprite.y = originY + shockStep;
                    }
                    shockCount--;
                    break;
                case WOOD_DIR_UP:
                    if (shockCount % 2 == 0) {
                        sprite.x = originX - shockStep;
                    } else {
                        sprite.x = originX + shockStep;
                    }
                    shockCount--;
                    break;
                case WOOD_DIR_LEFT:
                    if (shockCount % 2 == 0) {
                        sprite.y = originY - shockStep;
                    } else {
                        sprite.y = originY + shockStep;
                    }
                    shockCount--;
                    break;
                case WOOD_DIR_DOWN:
                    if (shockCount % 2 == 0) {
                        sprite.x = originX - shockStep;
                    } else {
                        sprite.x = originX + shockStep;
                    }
                    shockCount--;
                    break;
                default:
                    Log.e("woodDir error!", "woodDir:" + topWoodIndex);
                    break;
            }
            if (shockCount == 0) {
                sprite.x = originX;
                sprite.y = originY;
                shock = false;
                shockCount = 10;
            }
        }

        /**
         * Flies the top board out at 80 pixels per frame in its direction until it passes the
         * screen edge, then brings up the next board. The fly-off sound plays only on the first
         * frame.
         */
        private void slide() {
            if(!sliding){
                SoundPlayer.playPoolSound("/fly2.ogg",0);
            }
            sliding = true;
            Sprite sprite = wood[topWoodIndex];
            switch (dir[randNum][topWoodIndex]) {
                case WOOD_DIR_RIGHT:
                    if (sprite.x < FindSameLayout.this.width) {
                        sprite.x += slideStep;
                    } else {
                        initNextWood();
                    }
                    break;
                case WOOD_DIR_UP:
                    // Board y is relative to the panel, so the panel's vertical offset is added
                    // before testing whether the board has left the top of the screen.
                    if (sprite.y + sprite.height + (FindSameLayout.this.height - height) / 2 > 0) {
                        sprite.y -= slideStep;
                    } else {
                        initNextWood();
                    }
                    break;
                case WOOD_DIR_LEFT:
                    if (sprite.x + sprite.width > 0) {
                        sprite.x -= slideStep;
                    } else {
                        initNextWood();
                    }
                    break;
                case WOOD_DIR_DOWN:
                    if (sprite.y < FindSameLayout.this.height) {
                        sprite.y += slideStep;
                    } else {
                        initNextWood();
                    }
                    break;
                default:
                    Log.e("woodDir error!", "woodDir:" + topWoodIndex);
                    break;
            }
        }

        /**
         * A drag is tracked only if it starts inside the top board; the event is consumed either
         * way, so nothing under the overlay gets it.
         */
        @Override
        public boolean touchEventDown(int x, int y) {
            super.touchEventDown(x, y);
            Sprite sprite = wood[topWoodIndex];
            if (y >= sprite.y && y <= (sprite.y + sprite.height) &&
                    x >= sprite.x && x < (sprite.x + sprite.width)) {
                touchDownX = x;
                touchDownY = y;
                touchMoveX = x;
                touchMoveY = y;
            }
            return true;
        }

        /**
         * While not flying, the board follows the finger only along its allowed direction. A move
         * that would go behind its start, or a finger outside the board's strip, sets the shake
         * (and in the latter case cancels the slide). Example, a board sliding right: down at x =
         * 100, moved to x = 135, is 35 > 30, so it will slide on release.
         */
        @Override
        public boolean touchEventMoved(int x, int y) {
            super.touchEventMoved(x, y);
            if (!sliding) {
                Sprite sprite = wood[topWoodIndex];
                switch (dir[randNum][topWoodIndex]) {
                    case WOOD_DIR_RIGHT:
                        if ((y >= sprite.y && y <= (sprite.y + sprite.height) && x >= sprite.x)) {
                            if ((sprite.x + x - this.touchMoveX) >= originX) {
                                sprite.x += x - this.touchMoveX;
                            } else {
                                shock = true;
                            }
                            if ((x - touchDownX) > slideLength) {
                                slide = true;
                            }
                            touchMoveX = x;
                            touchMoveY = y;
                        } else {
                            shock = true;
                            slide = false;
                        }
                        break;
                    case WOOD_DIR_UP:
                        if (x >= sprite.x && x <= (sprite.x + sprite.width) && y <= (sprite.y + sprite.height)) {
                            if ((sprite.y + y - this.touchMoveY) <= originY) {
                                sprite.y += y - this.touchMoveY;
                            } else {
                                shock = true;
                            }
                            if ((touchDownY - y) > slideLength) {
                                slide = true;
                            }
                            touchMoveX = x;
                            touchMoveY = y;
                        } else {
                            shock = true;
                            slide = false;
                        }
                        break;
                    case WOOD_DIR_LEFT:
                        if (y >= sprite.y && y <= (sprite.y + sprite.height) && x <= (sprite.x + sprite.width)) {
                            if ((sprite.x + x - this.touchMoveX) <= originX) {
                                sprite.x += x - this.touchMoveX;
                            } else {
                                shock = true;
                            }
                            if ((touchDownX - x) > slideLength) {
                                slide = true;
                            }
                            touchMoveX = x;
                            touchMoveY = y;
                        } else {
                            shock = true;
                            slide = false;
                        }
                        break;
                    case WOOD_DIR_DOWN:
                        if (x >= sprite.x && x <= (sprite.x + sprite.width) && y >= sprite.y) {
                            if ((sprite.y + y - this.touchMoveY) >= originY) {
                                sprite.y += y - this.touchMoveY;
                            } else {
                                shock = true;
                            }
                            if ((y - touchDownY) > slideLength) {
                                slide = true;
                            }
                            touchMoveX = x;
                            touchMoveY = y;
                        } else {
                            shock = true;
                            slide = false;
                        }
                        break;
                    default:
                        Log.e("woodDir error!", "woodDir:" + topWoodIndex);
                        break;
                }
            }
            return true;
        }

        /**
         * Releasing after enough drag lets handle fly the board off; otherwise it snaps back to
         * where it started.
         */
        @Override
        public boolean touchEventUp(int x, int y) {
            super.touchEventUp(x, y);
            Sprite sprite = wood[topWoodIndex];
            if (slide) {
                touchUp = true;
            } else {
                sprite.x = originX;
                sprite.y = originY;
            }
            return true;
        }
    }
}
