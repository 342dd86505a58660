/*
 * Runs a Galaxian-style shooter as a MIDlet on a full-screen canvas whose paint method both
 * advances the game and draws it. The thread started from startApp loads the sounds and sprite
 * sheet and shows a splash screen. It then repaints in a loop. Each paint of a game screen applies
 * queued keys, calls job twice to move the ship, missile, three alien slots and nine enemy
 * bullets, steps the mode machine in vals[0], draws the frame and plays any pending sound. Key
 * callbacks only queue movement and fire or flip flags, and the paint thread consumes them. Most
 * shared state lives in the vals array, with positions in sixteenths of a pixel, and scores
 * persist in a record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Lifecycle callbacks here only set flags; the canvas's run loop reads alive and dispver through
 * the app reference.
 */
public class Galaxian extends MIDlet {

	/**
	 * Static, so a later startApp call finds the same canvas and its game state instead of
	 * building a new one.
	 */
	static myCanvas mc;
	Galaxian root = this;
	/**
	 * alive keeps the run loop going until destroyApp clears it, dispver is true while # is held
	 * on the splash screen so paint draws the version string, and paused blocks a second game
	 * thread.
	 */
	private boolean paused = false,alive=true,dispver=false;

	public void startApp() {
		if (mc == null) {
			mc = new myCanvas(this);
			Display.getDisplay(this).setCurrent(mc);

		} else {
			Display.getDisplay(this).setCurrent(mc);
		}
		// A game thread is started only while paused is false. pauseApp sets it and nothing in
		// this class clears it, so a later startApp only shows the canvas again and relies on the
		// loop already running.
		if (!paused) {
			new Thread(mc).start();

		}
	}

	public void pauseApp() {
		paused=true;
		// vals[33] is the pause flag that paint checks before any game logic; the title screen
		// (vals[0] == 2) has nothing to pause, so it is left unset there.
		if(mc.vals[0]!=2)mc.vals[33]=1;
	}

	public void destroyApp(boolean a) {
		// The run loop tests this flag on each pass and calls notifyDestroyed once it is false.
		alive=false;
	}

	/**
	 * Extends the full-screen canvas, so the soft keys arrive as raw key codes (-6 and -7) and
	 * paint draws their labels itself.
	 */
	public static class myCanvas extends FullCanvas implements Runnable ,SoundListener{

		Random rnd;
		String ags[], mes;
		Image img[] = new Image[87];
		Image imgClip = null, imgClip2 = null;
		/**
		 * Ring buffer of 16 movement events, written by keyEvent and read one per paint by
		 * keyProcess; kevent is the read index and keventend the write index, both wrapped with &
		 * 0xf.
		 */
		int kEvent[] = new int[16];
		int kevent = 0;
		int keventend = 0;
		/**
		 * Single-slot fire latch: keyFireEvent stores 1 and fireProcess turns it into k_fire.
		 * kfire and kfired index it and stay 0 in this code.
		 */
		int kFire[] = new int[1];
		int kfire=0,kfired=0;
		boolean acceptRelease=true;

		/**
		 * Per-alien state for the three alien slots, indexed 0..2. alnx and alny are in 1/16
		 * pixel, and alnconv is the formation slot, with 8 meaning none. alnstate runs 0 empty, 1
		 * entering, 2 in formation, 3 rolling out, 4 and 5 diving, 6 looping, 7 exploding. alntype
		 * 0..3 picks the sprite row and the swing speed alndrive.
		 */
		int alntype[] = new int[3], alnstate[] = new int[3], alnchr[] = new int[3],
				alnx[] = new int[3], alny[] = new int[3], alntimer[] = new int[3],
				alnSIN[] = new int[3], alnCOS[] = new int[3], alnc[] = new int[3],
				alnLR[] = new int[3], alndrive[] = new int[3], alnconv[] = new int[3],
				alngoei[] = new int[3];
		/**
		 * Bit values for the type mask in lev_e column 0. Alien type t is allowed when bit 1 << t
		 * is set, so green is type 0, violet 1, red 2 and boss 3.
		 */
		static final int green = 1,violet = 2,red = 4,boss = 8;
		/**
		 * alngoei and alnmyboss link a red escort to its boss's slot index. alngoeicnt is how many
		 * escorts left with a boss and alngoeihit how many of them were shot. Bit 0 of alnparams
		 * is the dive bit, and alnimgoffset is alntype * 14, the first frame of the type's sprite
		 * row.
		 */
		int alnmyboss[] = new int[3], alnpstate[] = new int[3],
				alngoeihit[] = new int[3], alngoeicnt[] = new int[3],
				alnparams[] = new int[3], alnimgoffset[] = new int[3];
		/**
		 * Nine enemy bullets of four ints each, starting at tama[k * 4]. x and y are in 1/16
		 * pixel, and the fourth value is clamped to -4..4 and added twice to x on each tick.
		 */
		int tama[] = new int[9 * 4];
		// [0]有効フラグ　[1]ｘ　[2]ｙ　[3]左右方向
		int rotx[] = { 0, 0, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 1, 0, 0, 0 };
		/**
		 * rotx, roty and rotchr are 42-step tables walked two entries per move. Each entry moves 0
		 * or 1 pixel (shifted to 1/16) and advances the sprite frame by rotchr, tracing the roll
		 * out of formation and the loop. Index 0 moves straight up and index 41 straight down.
		 */
		int roty[] = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, -1,
				0, 0, -1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1 };
		int rotchr[] = { 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0,
				0 };// 42
		/**
		 * Sixteen star colours; paint picks one from the low four bits of each star's x.
		 */
		int scol[] = new int[16];
		/**
		 * Formation slot map: conv[s] is the index plus one of the alien that owns slot s, or 0
		 * when the slot is free. job scans slots 6 down to 0 to move the aliens.
		 */
		int conv[] = new int[9];
		/**
		 * Values reused by index to build men_d and men_e; med_d_tmp[k] is k - 1 for k >= 1.
		 */
		int med_d_tmp[] = { 0, 0, 1, 2, 3, 4 };
		/**
		 * Map a stage index (vals[42], 0..31) to a row of lev_d and lev_e. For example stage index
		 * 4 (round 5) picks lev_d[4] = {16, 8, 0, 2} and lev_e[4] = {7, 1, 0}.
		 */
		int men_d[] = { med_d_tmp[1], med_d_tmp[2], med_d_tmp[3], med_d_tmp[4],
				med_d_tmp[5], med_d_tmp[2] + 1, med_d_tmp[3] + 1, med_d_tmp[4] + 1,
				med_d_tmp[5] + 1, 1, med_d_tmp[2] + 1, med_d_tmp[3] + 2,
				med_d_tmp[4] + 2, med_d_tmp[5] + 2, med_d_tmp[5] + 1,
				med_d_tmp[2] + 3, med_d_tmp[3] + 3, med_d_tmp[4] + 3,
				med_d_tmp[5] + 3, 5, med_d_tmp[2] + 4, med_d_tmp[3] + 4,
				med_d_tmp[4] + 4, med_d_tmp[5] + 4, med_d_tmp[2] + 4,
				med_d_tmp[3] + 4, med_d_tmp[4] + 4, med_d_tmp[5] + 4,
				med_d_tmp[2] + 5, med_d_tmp[4] + 5, med_d_tmp[5] + 5, 9 },
				men_e[] = { med_d_tmp[1], med_d_tmp[3], med_d_tmp[2], med_d_tmp[4],
						med_d_tmp[5], med_d_tmp[2], med_d_tmp[3], med_d_tmp[4],
						med_d_tmp[5], 5, med_d_tmp[2], med_d_tmp[3], med_d_tmp[4],
						med_d_tmp[5], med_d_tmp[5], med_d_tmp[2], med_d_tmp[3],
						med_d_tmp[4], med_d_tmp[5], 6, med_d_tmp[2], med_d_tmp[3],
						med_d_tmp[4], med_d_tmp[5], med_d_tmp[2], med_d_tmp[3],
						med_d_tmp[4], med_d_tmp[5], med_d_tmp[2], med_d_tmp[4],
						med_d_tmp[5], 7 };
		/**
		 * Columns 0..2 are the chance out of 16 that an alien fires when its y is exactly 23, 39
		 * or 55 pixels. Column 3 caps how many aliens may be outside the formation at once,
		 * counting entering and exploding ones.
		 */
		int lev_d[][] = { { 0, 0, 0, 1 }, { 8, 0, 0, 1 }, { 12, 0, 0, 1 },
				{ 16, 0, 0, 2 }, { 16, 8, 0, 2 }, { 16, 12, 0, 2 },
				{ 16, 16, 0, 3 }, { 16, 16, 8, 3 }, { 16, 16, 12, 3 },
				{ 16, 16, 16, 3 } };
		/**
		 * Column 0 is the type mask built from green..boss. Column 1, when it is 1, lets alnInit
		 * set the dive bit at random. Column 2 is the bonus-stage kind (0 for none, 1..3), which
		 * becomes vals[44].
		 */
		int lev_e[][] = { { 3, 0, 0 }, { 7, 0, 0 }, { 15, 0, 0 }, { 14, 0, 0 },
				{ 7, 1, 0 }, { 12, 0, 1 }, { 12, 0, 2 }, { 12, 0, 3 } };

		String strSoft_back = "BACK", strSoft_start = "START",
				strSoft_help = "HELP", strSoft_pause = "PAUSE",
				strSoft_resume = "RESUME";
		String help_msg[] = { "------------------------", "HOW TO PLAY",
				"------------------------", " ", "-- Summary --", " ",
				"Destroy the enemy fleet", "while dodging their",
				"twisting, turning", "attacks!", " ", "-- Controls --", " ",
				"Use the Navigation Keys", "to move your ship", " Move left",
				"  press < or [4]", " Move right", "  press > or [6]", " To FIRE",
				"  press [0]", " ", "-- Sound --", " ", "Press the [*] key to",
				"toggle the sound ON/OFF.", " ", "-- Scoring --", " ",
				"When you destroy aliens,", "you get the following", "points;",
				" Boss...60 or 150,", "        200,300,800", " Red....50 or 100",
				" Violet..40 or 80", " Green...30 or 60", " ", "-- Game Over --",
				" ", "If your ship is hit", "either by an alien or by",
				"one of its missiles, you", "lose one life. The game",
				"is over when you run out", "of lives.", " ", "-- Bonus Lives --",
				" ", "You are awarded an", "extra life at 2000",
				"points. Additional lives", "can be earned at",
				"subsequent intervals.", "How high can you score?", " ",
				"-- Stage Select --", " ", "Press key 1, 2 or 3 to",
				"start from stage11, 21", "or 31. Press the key",
				"again to start as", "normal. You receive a",
				"5000, 10000 or 15000", "point bonus when", "starting this way.",
				" ", "-- Bonus Stage --", " ", "There are bonus stages",
				"at 10, 20, and other", "intervals. If you shoot",
				"2 red aliens and then", "the boss alien they are",
				"with, you get 800", "points! How many 800s", "can you collect?",
				" ", "-- Detailed Controls --", " ", "1. Title Screen",
				" Start Game:", "  Press the left soft", "  key", " ",
				" Quit Game:", "  Press the red key", " ", "2. Pause Screen",
				" Return to Game:", "  Press the left soft", "  key", " " };
		/**
		 * Indices of help_msg lines that are drawn centred as headings. helpMaxl is the largest
		 * scroll offset: the number of help lines minus the lines that fit at 15 pixels each.
		 */
		int substr[] = { 0, 1, 2, 4, 11, 22, 27, 38, 47, 56, 67, 78, },helpMaxl;
		int helpCursorFlag;// 00000000/0=上取得　1=下
		/**
		 * Shared state by index, among others: [0] mode (1 loading, 2 title, 3 ready, 4 game over,
		 * 5 round intro, 6 playing, 7 out of lives, 8 intro after ready), [1] round, [2] lives,
		 * [3] score, [5] screen (1 error, 2 splash, 3 expiry, 5 help, 10 game), [27] sound on,
		 * [33] paused, [49] and [50] ship x and y in 1/16 pixel, [51] ship state.
		 */
		int vals[] = new int[60];
		Font fnt = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		/**
		 * Direction and fire flags that keyProcess and fireProcess set for job; k_num1..3 are the
		 * stage-select toggles on the title screen.
		 */
		int k_left, k_right, k_fire, k_num1, k_num2, k_num3,kp_fire;
		/**
		 * Held directions by bit: 1 is right and 2 is left.
		 */
		int keyFlag = 0;
		private RecordStore recordStore = null;
		int screen_width, screen_height;
		int ship_y;
		long now_time = System.currentTimeMillis();
		long now_date = (now_time + 32400000) / 86400000;
		/**
		 * Expiry time read from record 4; run shows the expiry screen when now_time is past it.
		 */
		long lmt_time;
		boolean init_end = false;
		/**
		 * Marks entry to the title. paint sets startGame once a second has passed, and gameStart
		 * ignores the start key before then.
		 */
		long titleTimerS;
		long titleTimerE;
		boolean startGame = false;
		/**
		 * Counted up by each splash paint; run waits for 20 of them before leaving the splash.
		 */
		int copyRightTimer = 0;
		/**
		 * Sprite-sheet cells as {x, y, w, h} for drawClipImage. Cells 0..53 are 16x16 alien
		 * frames, 14 per row, with the boss row 42..53 holding twelve. Cell 54 is the ship, 55..57
		 * the alien explosion, 58..61 the 32x32 ship explosion, 62..65 the score popups and 71..80
		 * the digits 0..9.
		 */
		int clip_pos[][] = { { 0, 0, 16, 16 }, { 16, 0, 16, 16 },
				{ 32, 0, 16, 16 }, { 48, 0, 16, 16 }, { 64, 0, 16, 16 },
				{ 80, 0, 16, 16 }, { 96, 0, 16, 16 }, { 112, 0, 16, 16 },
				{ 128, 0, 16, 16 }, { 144, 0, 16, 16 }, { 160, 0, 16, 16 },
				{ 176, 0, 16, 16 }, { 192, 0, 16, 16 }, { 208, 0, 16, 16 },
				{ 0, 16, 16, 16 }, { 16, 16, 16, 16 }, { 32, 16, 16, 16 },
				{ 48, 16, 16, 16 }, { 64, 16, 16, 16 }, { 80, 16, 16, 16 },
				{ 96, 16, 16, 16 }, { 112, 16, 16, 16 }, { 128, 16, 16, 16 },
				{ 144, 16, 16, 16 }, { 160, 16, 16, 16 }, { 176, 16, 16, 16 },
				{ 192, 16, 16, 16 }, { 208, 16, 16, 16 }, { 0, 32, 16, 16 },
				{ 16, 32, 16, 16 }, { 32, 32, 16, 16 }, { 48, 32, 16, 16 },
				{ 64, 32, 16, 16 }, { 80, 32, 16, 16 }, { 96, 32, 16, 16 },
				{ 112, 32, 16, 16 }, { 128, 32, 16, 16 }, { 144, 32, 16, 16 },
				{ 160, 32, 16, 16 }, { 176, 32, 16, 16 }, { 192, 32, 16, 16 },
				{ 208, 32, 16, 16 }, { 0, 48, 16, 16 }, { 16, 48, 16, 16 },
				{ 32, 48, 16, 16 }, { 48, 48, 16, 16 }, { 64, 48, 16, 16 },
				{ 80, 48, 16, 16 }, { 96, 48, 16, 16 }, { 112, 48, 16, 16 },
				{ 128, 48, 16, 16 }, { 144, 48, 16, 16 }, { 160, 48, 16, 16 },
				{ 176, 48, 16, 16 }, { 0, 64, 16, 16 }, { 16, 64, 16, 16 },
				{ 32, 64, 16, 16 }, { 48, 64, 16, 16 }, { 0, 80, 32, 32 },
				{ 32, 80, 32, 32 }, { 64, 80, 32, 32 }, { 96, 80, 32, 32 },
				{ 64, 64, 15, 7 }, { 79, 64, 15, 7 }, { 94, 64, 15, 7 },
				{ 109, 64, 15, 7 }, { 193, 48, 31, 15 }, { 124, 64, 39, 7 },
				{ 144, 72, 6, 8 }, { 152, 72, 11, 8 }, { 163, 64, 8, 8 },
				{ 64, 71, 8, 8 }, { 72, 71, 8, 8 }, { 80, 71, 8, 8 },
				{ 88, 71, 8, 8 }, { 96, 71, 8, 8 }, { 104, 71, 8, 8 },
				{ 112, 71, 8, 8 }, { 120, 71, 8, 8 }, { 128, 71, 8, 8 },
				{ 136, 71, 8, 8 }, { 171, 64, 6, 8 }, { 127, 80, 73, 11 },
				{ 0, 112, 120, 32 }, { 0, 144, 109, 21 }, };
		/**
		 * True while vals[14] counts down a boss score popup; the mode countdowns in paint hold
		 * still while it is set.
		 */
		boolean spScore = false;
		Sound audio;// サウンド用
		byte melody[][];//サウンドデータ
		boolean wavflg[];//サウンドがはいっているかいないか
		/**
		 * A lower number wins. sndreq replaces a pending request only with one of equal or lower
		 * number, and sndplay interrupts a playing clip only for such a clip, so clip 0, which
		 * gameStart requests, outranks clips 1 and 2.
		 */
		int priority[] = {1,4,4};//サウンドの優先順位
		/**
		 * nowSound is the index of the playing clip, or priority.length for none; run resets it
		 * after each clip's fixed play time.
		 */
		int nowSoundP = 0,nowSound = priority.length;//現在のサウンド優先順位
		/**
		 * Pending sound request, or priority.length for none; paint plays it at the end of each
		 * frame.
		 */
		int ReqNo=priority.length;
		long SoundTimerS=0,SoundTimerE=0;
		int countPaint = 0;

		private final  Galaxian app;
		
		public myCanvas(Galaxian midlet) {
			super();
			app=midlet;
			rnd = new Random();
			screen_height = this.getHeight();
			screen_width = this.getWidth();

			// Places the ship row above a 16-pixel sprite, 9 pixels of status icons and the
			// soft-key bar (font height plus 2). For example a 208-pixel screen with a 12-pixel
			// font gives 208 - 16 - 9 - 12 - 2 = 169.
			ship_y = screen_height - 16 - 9 - fnt.getHeight() - 2;

			int cnt = 0;
			scol[cnt++] = convColor(000, 000, 222);
			scol[cnt++] = convColor(255, 255, 000);
			scol[cnt++] = convColor(000, 151, 151);
			scol[cnt++] = convColor(000, 104, 222);
			scol[cnt++] = convColor(222, 000, 222);
			scol[cnt++] = convColor(151, 000, 222);
			scol[cnt++] = convColor(255, 000, 000);
			scol[cnt++] = convColor(127, 127, 127);
			scol[cnt++] = convColor(222, 71, 000);
			scol[cnt++] = convColor(222, 000, 222);
			scol[cnt++] = convColor(222, 222, 222);
			scol[cnt++] = convColor(000, 222, 222);
			scol[cnt++] = convColor(13, 191, 86);
			scol[cnt++] = convColor(42, 227, 120);
			scol[cnt++] = convColor(53, 127, 215);
			scol[cnt++] = convColor(228, 223, 138);

			// vals[24] and vals[25] are the screen size used by every fill and clip reset, and
			// vals[28] is the font height used for line spacing. vals[10..13] are the background,
			// text, bullet and missile/score colours.
			vals[24] = getWidth();
			vals[25] = screen_height;
			vals[8] = fnt.charWidth(' ');
			vals[28] = fnt.getHeight();
			vals[6] = 0;
			vals[7] = screen_height - vals[28];
			vals[10] = convColor(000, 000, 000);
			vals[11] = convColor(255, 255, 255);
			vals[12] = convColor(255, 255, 255);

			vals[13] = convColor(255, 255, 0);
			// With vals[23] at 4, job moves the formation offset vals[22] by 8 units (half a
			// pixel) per tick.
			vals[23] = 4;// ENEMY HORIZONTAL SPEED
			vals[58] = 0;// HELP SCROOL CNT
			// For example a 208-pixel screen shows 208 / 15 = 13 help lines at a time.
			helpMaxl = help_msg.length - (vals[25] / 15);

			helpCursorFlag = 0;

			try {
				byte r1[] = new byte[9];
				int rcnt, i;

				// Sound starts on at each launch; the store does not set it.
				vals[27] = 1;

				recordStore = RecordStore.openRecordStore("Galaxian", true);
				rcnt = recordStore.getNumRecords();
				// Four records are expected: a 1-byte record, the high score, the last score and
				// an 8-byte expiry time. Any other non-zero count wipes the store so that it is
				// rebuilt below.
				if (rcnt != 0 && rcnt != 4) {
					RecordStore.deleteRecordStore("Galaxian");
					rcnt = 0;
				}
				if (rcnt == 0) {
					// Records are added in order so they get IDs 1..4. The two score records take
					// zero bytes from r1, so both scores start at 0.
					recordStore.addRecord(r1, 0, 1);
					recordStore.addRecord(r1, 1, 4);// ハイスコア初期値
					recordStore.addRecord(r1, 5, 4);
					lmt_time = now_time + 86400000L * 30;// 86400000=1日
					for (i = 0; i < 8; i++) {
						// Stores the time big-endian: byte i takes bits (7 - i) * 8 upward, which
						// matches the decoding below.
						r1[i] = (byte) (lmt_time >> (7 - i) * 8 & 0xff);
					}
					recordStore.addRecord(r1, 0, 8);
				}

				recordStore.getRecord(1);
				byte r2[] = recordStore.getRecord(2);
				// High score from record 2, as four big-endian bytes.
				vals[32] = (r2[0] & 0xff) << 24 | (r2[1] & 0xff) << 16
						| (r2[2] & 0xff) << 8 | (r2[3] & 0xff);
				r2 = recordStore.getRecord(3);
				// Last score from record 3, in the same layout.
				vals[59] = (r2[0] & 0xff) << 24 | (r2[1] & 0xff) << 16
						| (r2[2] & 0xff) << 8 | (r2[3] & 0xff);
				r2 = recordStore.getRecord(4);
				recordStore.closeRecordStore();
				// Rebuilds the 64-bit expiry time from record 4, most significant byte first.
				lmt_time = (long) (r2[0] & 0xff) << 56 | (long) (r2[1] & 0xff) << 48
						| (long) (r2[2] & 0xff) << 40 | (long) (r2[3] & 0xff) << 32
						| (long) (r2[4] & 0xff) << 24 | (long) (r2[5] & 0xff) << 16
						| (long) (r2[6] & 0xff) << 8 | (long) (r2[7] & 0xff);
			} catch (RecordStoreException re) {
				System.out.println("RMS:" + re.toString());
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException e) {
				}
			}

		}

		/**
		 * Packs the components into 0xRRGGBB; (255, 255, 0) gives 0xFFFF00.
		 */
		private int convColor(int r, int g, int b) {
			return (r << 16) + (g << 8) + b;
		}

		public void run() {

			try {
				/***** タイトル処理　ここから *****/
				if (!init_end) {
					mes = "";
					vals[0] = 1;
					vals[5] = 1;

					vals[5] = 2;
					repaint();
					melody = new byte[3][];
					wavflg = new boolean[3];

					for (int i = 0; i < 3; i++) {
						try {
							wavflg[i] = false;
							// Reads each resource to its end, byte by byte, into a growable
							// buffer.
							InputStream is = this.getClass()
									.getResourceAsStream(
											"/snd/gx_0" + i + "_s7210.ott");
							if (is != null) {
								ByteArrayOutputStream buff = new ByteArrayOutputStream();
								int b = 0;
								while ((b = is.read()) >= 0) {
									buff.write(b);
								}
								is.close();
								melody[i] = buff.toByteArray();
							} else {
								System.err.println("stream null2");
							}
							wavflg[i] = true;
							System.gc();
						} catch (Exception ee) {
							melody[i] = null;
						}
						repaint();
					}

					imgClip = Image.createImage("/img/galaxian.png");
					repaint();
					serviceRepaints();

					System.gc();

					while (copyRightTimer < 20) {
						repaint();
					}

					// Past the stored deadline the screen switches to the expiry message and stays
					// there; otherwise the title starts and its one-second start delay begins.
					if (now_time > lmt_time) {
						vals[5] = 3;// 有効期限切れ画面のまま
					} else {
						vals[0] = 2;// タイトル画面へ
						titleTimerS = System.currentTimeMillis();
						vals[5] = 10;
					}
					imgClip2 = null;
					System.gc();

					// Spawn count for round 1; the round-change check below sets it again for each
					// round.
					vals[39] = 5;

				}

				init_end = true;
				// Main loop: each pass loads stage data when the round changes, forces a paint
				// (which runs the game logic), then expires the playing-sound marker.
				while (app.alive) {
					// A hidden canvas pauses every screen except the title.
					if(!isShown()&&mc.vals[0]!=2){
						mc.vals[33]=1;
					}
					// vals[46] holds the round seen on the last pass, so this block runs once per
					// round change.
					if (vals[46] != vals[1] && vals[1] != 0) {
						// Rounds 1..32 map to stage index 0..31, and later rounds cycle through
						// 20..31. For example round 33 gives 20, round 44 gives 31 and round 45
						// gives 20 again.
						if (vals[1] <= 32) {// ROUND <=32 ?
							vals[42] = vals[1] - 1;
						} else {
							vals[42] = 20 + (vals[1] - 33) % 12;
						}
						// vals[44] is the stage's bonus kind. vals[39], the number of aliens to
						// spawn, is 5 in round 1 and 44 at stage index 30; otherwise it is 10, or
						// 9 for bonus kind 1, or 12 for kinds 2 and 3.
						vals[44] = lev_e[men_e[vals[42]]][2];
						if (vals[1] == 1) {
							vals[39] = 5;
						} else if (vals[42] == 30) {
							vals[39] = 44;
						} else {
							if (vals[44] == 0) {
								vals[39] = 10;
							} else if (vals[44] == 1) {
								vals[39] = 9;
							} else if (vals[44] == 2 || vals[44] == 3) {
								vals[39] = 12;// ボーナスステージ
							}
						}
					}
					vals[46] = vals[1];

					repaint();
					serviceRepaints();
					
					
					// Clears the playing marker once each clip's fixed play time has passed, so
					// sndplay accepts any clip again.
					SoundTimerE = System.currentTimeMillis();
					if(nowSound==0){
						if(SoundTimerE-SoundTimerS>=4510){
							nowSound = priority.length;
						}
					}else if(nowSound==1){
						if(SoundTimerE-SoundTimerS>=598){
							nowSound = priority.length;
						}
					}else if(nowSound==2){
						if(SoundTimerE-SoundTimerS>=873){
							nowSound = priority.length;
						}
					}
					
					// paint counts frames, and every 15th pass here also runs the garbage
					// collector.
					if (countPaint == 15) {
						countPaint = 0;
						System.gc();
					}

				}
				app.notifyDestroyed();
				return;

			} catch (Exception e) {
				System.out.println("MAIN:" + e.toString());
				e.printStackTrace();
				vals[5] = 1;
				mes = e.toString();
				repaint();
			}

		}

		/**
		 * Decodes four big-endian bytes starting at off into an int, the same layout as the record
		 * decoding in the constructor.
		 */
		private int b2int(byte b[], int off) {
			return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16
					| (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
		}

		/**
		 * Advances the game by one tick; paint calls it twice per frame. The ship and missile move
		 * first, then the bullets, then the alien in each formation slot, and only then are hits
		 * tested, so collisions use this tick's positions. The local ccnt is reused: first it
		 * counts aliens outside the formation, later it sums the points scored this tick.
		 */
		private void job() {
			int i, j, k, l, m, n, iv, ccnt, sells, blnmyboss, leader, shotcnt;

			ccnt = 0;
			// Refills empty slots at once while a boss still needs its red escorts (vals[41] is 1
			// or 2).
			for (i = 0; i < 3; i++) {
				if (alnstate[i] != 0 && alnstate[i] != 2) {
					ccnt++;// 生き残っている敵カウント

				}
				if (alnstate[i] == 0) {
					if (vals[41] == 1 || vals[41] == 2) {
						alnInit(i);
					}
				}
			}

			// vals[51] is the ship state: 1 flying, 2 exploding, anything else waiting to
			// reappear.
			switch (vals[51]) {
			case 1:
				if (k_right != 0) {
					// The right limit is screen_width - 16 pixels in 1/16 units. A step of 40
					// units is 2.5 pixels per tick, or 5 per frame.
					if (vals[49] < (((screen_width - 16) << 8) >> 4)) {
						vals[49] += 40;
					}
				} else if (k_left != 0) {
					if (vals[49] > 0) {
						vals[49] -= 40;
					}
				}
				fireProcess();
				// A shot launches only with no missile in flight and outside the ready phase, and
				// k_fire is cleared here, so one press gives one shot.
				if (vals[0] != 3 && vals[56] == 0 && k_fire==1) {
					vals[56] = 1;
					vals[54] = vals[49] + 128;
					vals[55] = vals[50] - 64;
					k_fire = 0;
				}
				break;

			case 2:// ヤレタ
				// Each explosion frame 58..61 lasts three ticks (6 down by 2). After frame 61 the
				// ship returns to frame 54 and waits in state 3 for 100 / 2 = 50 ticks.
				vals[53] -= 2;
				if (vals[53] == 0) {
					vals[52]++;
					if (vals[52] == 62) {
						vals[52] = 54;
						vals[51] = 3;
						vals[53] = 100;
						// -26 << 4 = -416 parks the ship 26 pixels off the left edge while it
						// waits.
						vals[49] = -26 << 4;// ロケット派登場
					} else {
						vals[53] = 6;
					}
				}
				break;
			default:
				// The ship reappears at screen centre only after its wait has run out, with no
				// alien outside the formation, and not once the game is ending (modes 7 and 4).
				if (vals[53] == 0) {
					// ヤレテない
					if (ccnt == 0 && vals[0] != 7 && vals[0] != 4) {
						vals[51] = 1;
						vals[49] = (((screen_width - 16) >> 1) << 8) >> 4;
					}
					break;
				} else {
					// 待機中
					vals[53] -= 2;
				}
				break;
			}

			// ミサイルアニメーション
			if (vals[56] == 0) {
				// An idle missile rides with the ship, 8 pixels right (128) and 4 pixels up (64),
				// so a new shot starts from there.
				vals[54] = vals[49] + 128;
				vals[55] = vals[50] - 64;
			} else {
				if (vals[55] < 0) {
					vals[56] = 0;
				} else {
					// In flight the missile climbs 100 units (6.25 pixels) per tick until its y
					// goes negative.
					vals[55] -= 100;
				}
			}

			/** 敵弾アニメーション */
			for (k = 0; k < 9; k++) {
				if (tama[k * 4] != 0) {
					// Bullets fall 50 units (about 3 pixels) per tick and drift by twice their aim
					// value; leaving the bottom frees the slot.
					tama[k * 4 + 1] += tama[k * 4 + 3] * 2;
					tama[k * 4 + 2] += 50;
					if (tama[k * 4 + 2] > (screen_height << 4)) {
						tama[k * 4] = 0;
					}
				}
			}
			// Launch budget: the row's limit minus the aliens already out. It goes negative when
			// too many are out, and entering aliens then drop their dive plans to pay it back.
			shotcnt = lev_d[men_d[vals[42]]][3] - ccnt;
			for (l = 6; l >= 0; l--) {
				if (conv[l] != 0) {
					k = conv[l] - 1;
					alnpstate[k] = alnstate[k];
					// rnnd is 1..16, so a table value of 16 always fires and 8 fires about half
					// the time.
					int rnnd = 1 + (Math.abs(rnd.nextInt()) % 16);
					// No alien fires while vals[9] counts down after a boss kill, while it is
					// exploding, or when the ship is not flying. Shots happen only on ticks where
					// the alien's y exactly equals 23, 39 or 55 pixels.
					if (vals[9] == 0 && alnstate[k] != 7 && vals[51] == 1) {
						if ((alny[k] == 23 << 4 && rnnd <= lev_d[men_d[vals[42]]][0])
								|| (alny[k] == 39 << 4 && rnnd <= lev_d[men_d[vals[42]]][1])
								|| (alny[k] == 55 << 4 && rnnd <= lev_d[men_d[vals[42]]][2])) {
							// ミサイル発射
							for (int s = 0; s < 9; s++) {
								if (tama[s * 4] == 0) {
									j = s * 4;
									tama[j++] = 1;
									tama[j++] = alnx[k] + 128;
									tama[j++] = alny[k] + 128 + 64;
									// Aim is the horizontal gap to the ship in 1/16 pixel, clamped
									// to 4, so a bullet drifts at most 8 units (half a pixel) per
									// tick.
									tama[j] = vals[49] - alnx[k];
									if (tama[j] < -4)
										tama[j] = -4;
									if (tama[j] > 4)
										tama[j] = 4;
									break;
								}
							}
						}
					}

					switch (alnstate[k]) {
					case 1:
						// Entering: the alien descends 2 pixels per tick while moving 2 pixels per
						// tick toward its formation column.
						alny[k] += 32;
						alntimer[k] = alntimer[k] - 2;
						// When the ship is down, the budget is overdrawn or play has not begun
						// (mode 6), the alien drops its dive bit and any escort link and will
						// settle into formation; a negative budget gets one back.
						if (vals[51] != 1 || shotcnt < 0 || vals[0] != 6) {
							if (shotcnt < 0)
								shotcnt++;
							alnparams[k] &= (0xfe);// 敵の攻撃続行無効化

							alngoeicnt[k] = 0;
							alngoeihit[k] = 0;
							alngoei[k] = 0;
							alnmyboss[k] = 0;
						}

						// Without the dive bit the last 12 timer units play the fold-in frames,
						// and the alien then waits in formation for 120 - 12 * men_d ticks, for
						// example 72 at men_d 4. With the dive bit it dives as soon as the timer
						// runs out.
						if ((alnparams[k] & 1) == 0) {
							if (alntimer[k] <= 12 && alntimer[k] >= 0) {
								alnchr[k] = (alntimer[k] >> 1) + alnimgoffset[k];
							}
							if (alntimer[k] == 0) {
								alnstate[k] = 2;
								alntimer[k] = 120 - men_d[vals[42]] * 12;
							}
						} else {
							if (alntimer[k] == 0)
								alnstate[k] = 4;
						}

						// 移動
						iv = vals[22] + ((alnconv[k] % 4 + 1) << 8);
						if (iv > alnx[k])
							alnx[k] += 32;
						else if (iv != 0)
							alnx[k] -= 32;
						break;

					case 2:// 待機中
						// Aliens in formation sway at the same rate as vals[22].
						alnx[k] += vals[23] * 2;

						// Bosses skip the flap because their sprite row 42..53 has no frames 12
						// and 13.
						if (alntype[k] != 3) {
							// 羽ばたき
							m = (alnx[k] >> 4) % 12;
							if (m == 0 || m == 1 || m == 2) {
								alnchr[k] = 12 + alnimgoffset[k];
							} else if (m == 6 || m == 7 || m == 8) {
								alnchr[k] = 13 + alnimgoffset[k];
							} else {
								alnchr[k] = alnimgoffset[k];
							}
						}
						blnmyboss = 0;
						// A red alien looks for a boss that is entering, waiting, or rolling out
						// from the formation. For the listed slot pairs its timer is reset to 45.
						// For any other pair it holds still (blnmyboss 1) while the boss has not
						// left, or becomes that boss's escort (2) and launches at once.
						if (alntype[k] == 2) {// 色が赤だったら
							for (j = 0; j < 3; j++) {// ボスがいるかどうか確認
								if (alntype[j] == 3
										&& (alnstate[j] == 1 || alnstate[j] == 2 || (alnstate[j] == 3 && alnpstate[j] == 2))) {
									if ((alnconv[k] == 0 && (alnconv[j] == 6 || alnconv[j] == 7))
											|| (alnconv[k] == 1 && alnconv[j] == 7)
											|| (alnconv[k] == 2 && alnconv[j] == 4)
											|| (alnconv[k] == 3 && (alnconv[j] == 4 || alnconv[j] == 5))) {
										if (blnmyboss == 0)
											alntimer[k] = 45;
									} else {
										if (alnstate[j] != 3) {
											blnmyboss = 1;// ボスがいるよ
										} else {
											blnmyboss = 2;
											alngoei[k] = 1;
											alnmyboss[k] = j;
											break;
										}
									}
								}
							}

							if (blnmyboss == 0) {
								if (alntimer[k] != 0) {
									alntimer[k]--;
								}
							} else if (blnmyboss == 2) {
								alntimer[k] = 0;
							}
						} else {
							if (alntimer[k] != 0) {
								alntimer[k]--;
							}
						}
						// A launch needs a finished timer, a flying ship and either an escort link
						// or a spare budget, and is barred in the ready phase and at game over.
						// Escorts roll the way their boss does; others pick a side from where they
						// are relative to the ship.
						if (alntimer[k] == 0 && vals[51] == 1
								&& (alngoei[k] != 0 || shotcnt > 0) && vals[0] != 3
								&& vals[0] != 4) {
							alnstate[k] = 3;
							alntimer[k] = 32 * 2 + 20;
							if (alngoei[k] != 0) {
								alnLR[k] = alnLR[alnmyboss[k]];
							} else {
								shotcnt--;
								// 左右判断
								if (alnx[k] > vals[49]) {
									alnLR[k] = 1;
								} else {
									alnLR[k] = 0;
								}
							}
							alnchr[k] = alnimgoffset[k];
						}
						break;

					case 3:// ローリング
						// On the first rolling tick a boss counts how many escorts left with it.
						// calc_score later uses that count for the 150/200/300/800 scoring.
						if (alntype[k] == 3 && alntimer[k] == 32 * 2 + 20) {
							alngoeicnt[k] = 0;
							alngoeihit[k] = 0;
							for (m = 0; m < 3; m++) {
								if (alngoei[m] != 0 && alnmyboss[m] == k && alnstate[m] == 3) {
									alngoeicnt[k]++;
								}
							}
						}
						// The timer starts at 84 and drops 2 per tick. At each multiple of 4, m
						// advances by 2, so the roll uses rotation entries 0..41 in 21 steps of
						// two and ends at timer 0.
						alntimer[k] -= 2;
						if (alntimer[k] % 4 == 0) {
							m = 42 - (alntimer[k] >> 1);
							if (alngoei[k] != 0) {
								leader = alnmyboss[k];
							} else {
								leader = k;
							}
							// Escorts take their boss's direction, so they roll out alongside it.
							if (alnLR[leader] != 0) {
								// 左に回転（右回り）
								for (j = 0; j < 2; j++) {
									alnx[k] += rotx[(m + j - 2) % 42] << 4;
									alny[k] += roty[(m + j - 2) % 42] << 4;
									alnchr[k] += rotchr[(m + j - 2) % 42];
								}
							} else {
								for (j = 0; j < 2; j++) {
									alnx[k] -= rotx[(m + j - 2) % 42] << 4;
									alny[k] += roty[(m + j - 2) % 42] << 4;
									alnchr[k] -= rotchr[(m + j - 2) % 42];
									if (alnchr[k] < alnimgoffset[k]) {
										alnchr[k] = 11 + alnimgoffset[k];
									}
								}
							}
						}
						if (alntimer[k] == 0) {
							alnstate[k] = 4;
						}
						break;
					case 4:// 落下
						if (alngoei[k] != 0) {
							leader = alnmyboss[k];
						} else {
							leader = k;
						}
						// Swing amplitude is half the pixel gap to the ship plus 8, clamped to
						// 24..56, with its sign set by which side the leader is on. For example an
						// alien 40 pixels right of the ship gives 40 / 2 + 8 = 28, and its centre
						// alnc lies 28 pixels toward the ship.
						if (alnx[leader] >= vals[49]) {
							alnSIN[k] = ((alnx[k] - vals[49]) >> 5) + 8;
							if (alnSIN[k] < 24) {
								alnSIN[k] = 24;
							} else if (alnSIN[k] > 8 * 7) {
								alnSIN[k] = 56;
							}
						} else {
							alnSIN[k] = ((alnx[k] - vals[49]) >> 5) - 8;
							if (alnSIN[k] > -24) {
								alnSIN[k] = -24;
							} else if (alnSIN[k] < -8 * 7) {
								alnSIN[k] = -56;
							}
						}
						alnc[k] = (alnx[k] >> 4) - alnSIN[k];// currentX
						alnSIN[k] = alnSIN[k] << 8;
						alnCOS[k] = 0;
						alnstate[k] = 5;

					// State 4 has no break, so its setup is followed by the first dive step in the
					// same tick.
					case 5:
						// Diving: y grows 2 pixels per tick. The paired updates rotate (SIN, COS)
						// in 8-bit fixed point, so SIN >> 8 swings around alnc at about the
						// starting amplitude; a larger alndrive (4 green, 7 violet, 5 red and
						// boss) swings faster.
						alny[k] += 32;
						for (m = 0; m < 2; m++) {
							alnSIN[k] = alnSIN[k] + (alnCOS[k] >> 7) * alndrive[k];
							alnCOS[k] = alnCOS[k] - (alnSIN[k] >> 7) * alndrive[k];
							alnx[k] = alnc[k] + (alnSIN[k] >> 8);
							alnx[k] = alnx[k] << 4;
						}

						// The frame is only re-aimed above screen_height-32 pixels and off the ship's
						// own row, where no height is left to divide by. Elsewhere the last tilt is
						// kept.
						if (alny[k] < (((screen_height - 32) << 8) >> 4) && alny[k] != ship_y << 4) {
							iv = (ship_y << 4) - alny[k];
							if (alngoei[k] != 0) {
								leader = alnmyboss[k];
							} else {
								leader = k;
							}
							if (alnx[leader] > vals[49]) {
								// Tilt frame: twice the horizontal gap over the remaining height,
								// clamped to 0..2, so a steep approach keeps frame 6 and a wide
								// one leans by up to two frames.
								iv = ((alnx[k] - vals[49]) << 1) / iv;
								if (iv > 2) {
									iv = 2;
								} else if (iv < 0) {
									iv = 0;
								}
								alnchr[k] = 6 + iv + alnimgoffset[k];
							} else {
								iv = ((vals[49] - alnx[k]) << 1) / iv;
								if (iv > 2) {
									iv = 2;
								} else if (iv < 0) {
									iv = 0;
								}
								alnchr[k] = 6 - iv + alnimgoffset[k];
							}
						}

						// Leaving the bottom or either side recycles the slot through alnInit,
						// which may spawn a new alien there.
						if (alny[k] > (screen_height << 8 >> 4)) {
							alnInit(k);
						} else if (alnx[k] < -256
								|| alnx[k] > (screen_width << 8 >> 4)) {
							alnInit(k);
						}
						// Aliens with the dive bit may loop, but only at exactly 98 pixels, only
						// in the upright frame, and only on an even random value.
						if ((alnparams[k] & 1) != 0 && alny[k] == 98 << 4
								&& alnchr[k] == 6 + alnimgoffset[k]
								&& (rnd.nextInt() % 2) == 0) {
							alntimer[k] = 32 * 2 + 20;
							alnstate[k] = 6;
						}

						break;

					case 6:// 降下中
						// Looping: the 84-unit timer gives two halves of 21 ticks. While the timer
						// is 42 or more the rotation table is walked backwards from index 41 with
						// one horizontal sign; below 42 it is walked forwards from index 0 with
						// the sign flipped. Diving then resumes.
						alntimer[k] -= 2;
						sells = 0;
						n = alntimer[k];
						if (n >= 42) {
							sells = 1;
							n -= 42;
							if (alnLR[k] == 0) {
								m = 1;
							} else {
								m = 0;
							}
						} else {
							n = 42 - n - 2;
							sells = 0;
							if (alnLR[k] == 0) {
								m = 0;
							} else {
								m = 1;
							}
						}

						if (sells != 0) {
							for (j = 1; j >= 0; j--) {
								if (m == 0) {
									alnx[k] += rotx[(n + j) % 42] << 4;// X座標を回転により動かす
								} else {
									alnx[k] -= rotx[(n + j) % 42] << 4;// X座標を回転により動かす
								}
								alny[k] += roty[(n + j) % 42] << 4;// Y座標を回転により動かす
								if (alnLR[k] != 0) {
									alnchr[k] -= rotchr[(n + j) % 42];
									if (alnchr[k] < alnimgoffset[k]) {
										alnchr[k] = 11 + alnimgoffset[k];
									}
								} else {
									alnchr[k] += rotchr[(n + j) % 42];
									if (alnchr[k] > alnimgoffset[k] + 11) {
										alnchr[k] = alnimgoffset[k];
									}
								}
							}
						} else {
							for (j = 0; j < 2; j++) {
								if (m == 0) {
									alnx[k] += rotx[(n + j) % 42] << 4;// X座標を回転により動かす
								} else {
									alnx[k] -= rotx[(n + j) % 42] << 4;// X座標を回転により動かす
								}
								alny[k] += roty[(n + j) % 42] << 4;// Y座標を回転により動かす
								if (alnLR[k] != 0) {
									alnchr[k] -= rotchr[(n + j) % 42];
									if (alnchr[k] < alnimgoffset[k]) {
										alnchr[k] = 11 + alnimgoffset[k];
									}
								} else {
									alnchr[k] += rotchr[(n + j) % 42];
									if (alnchr[k] > alnimgoffset[k] + 11) {
										alnchr[k] = alnimgoffset[k];
									}
								}
							}
						}

						if (alntimer[k] == 0) {
							alnstate[k] = 5;
						}
						break;
					case 7:// ヤラレタ
						// Explosion frames 55..57 each show for two ticks, then the slot is
						// recycled.
						if (alntimer[k] == 6) {
							alnInit(k);
						} else {
							alnchr[k] = 55 + (alntimer[k] >> 1);
							alntimer[k]++;
						}
						break;
					}
				}
			}

			sells = 0;
			ccnt = 0;
			// Hit tests cover aliens in states 1..6 and are skipped at game over.
			for (i = 2; i >= 0; i--) {
				if (alnstate[i] != 0 && alnstate[i] != 7
						&& alnstate[i] < 7 && vals[0] != 4) {
					if (vals[56] != 0) {
						// Both stored points are moved back by 128 before comparing, so a hit
						// means the missile point lies 2..14 pixels inside the alien's 16-pixel
						// cell on both axes.
						iv = vals[54] - 128 - alnx[i];
						j = vals[55] - 128 - alny[i];
						if (iv >= -96 && iv + 1 <= 96 && j >= -96 && j <= 96) {
							sells = 1;
							if (alntype[i] == 3 && alnstate[i] != 2) {
								// The boss sound plays only when the boss is outside the
								// formation.
								sndreq(2);// ボス
							} else{
								sndreq(1);// ミサイルがヒット
							}
							ccnt += calc_score(i);
						}
					}
					if (vals[51] == 1) {
						// Body contact is tested only once the alien is within 10 pixels above the
						// ship row. A box of 8 pixels across and 9 pixels down costs a life,
						// scores the alien and starts the ship explosion.
						if (alny[i] >= (ship_y - 8 - 2) << 4) {
							iv = vals[49] - alnx[i];
							j = vals[50] + 6 - alny[i];
							if (iv >= -8 << 4 && iv <= 8 << 4 && j >= -9 << 4
									&& j <= 9 << 4) {
								vibreq(0);
								if (!(alnstate[i] == 0 || alnstate[i] == 7)) {
									ccnt += calc_score(i);
								}
								vals[52] = 58;
								vals[51] = 2;
								vals[53] = 6;
								vals[2]--;
								keyClear();
							}
						}
					}
				}
			}

			// The missile is removed only after all three aliens were tested, so aliens
			// overlapping it in one tick are all scored.
			if (sells != 0)
				vals[56] = 0;
			if (ccnt != 0) {
				// An extra life is given on first reaching 2000, and whenever the score crosses a
				// multiple of 5000. For example, 4990 + 30 = 5020 gives 4990 > 20 under mod 5000.
				// vals[47] marks lives already added in calc_score, so it only clears the flag.
				if ((vals[3] < 2000 && vals[3] + ccnt >= 2000)
						|| (vals[3] % 5000 > (vals[3] + ccnt) % 5000) || vals[47] != 0) {
					if (vals[47] == 0) {
						vals[2]++;
					}
					vals[47] = 0;
				}
				vals[3] += ccnt;

			}

			if (vals[51] == 1) {
				for (i = 8; i >= 0; i--) {// 敵弾とロケ派ヒット判定
					// Bullet against ship: a box of 6 pixels across and 8 pixels down around the
					// ship point offset by 8 pixels; the first hit ends the scan.
					if (tama[i * 4] != 0
							&& tama[i * 4 + 2] >= (ship_y - 6 - 2) << 4) {
						j = i * 4 + 1;
						iv = vals[49] + 128 - tama[j++];
						l = vals[50] + 6 + 128 - tama[j];
						if (iv >= -6 * 16 && iv <= 6 * 16 && l >= -8 * 16
								&& l <= 8 * 16) {
							vibreq(0);
							vals[52] = 58;
							vals[51] = 2;
							vals[53] = 6;
							vals[2]--;
							keyClear();
							break;
						}
					}
				}
			}
			// Formation sway: vals[22] moves 8 units per tick between 0 and 384 (24 pixels), which
			// takes 48 ticks each way. It reverses only on an exact match, so 384 must remain a
			// multiple of the step.
			vals[22] += vals[23] * 2;
			if ((vals[22] == 0 && vals[23] < 0)
					|| (vals[22] == 384 && vals[23] > 0)) {
				vals[23] = -vals[23];
			}
			// vals[14] runs the boss score popup, which paint shows while it is 1..43.
			if (vals[14] > 0) {
				spScore = true;
				vals[14]--;
				if (vals[14] == 0)
					spScore = false;
			}
			// After a boss kill, vals[9] = 120 stops alien fire for 120 ticks, or 60 frames.
			if (vals[9] > 0) {
				vals[9]--;
			}

		}

		/**
		 * Vibrates the device for 2000 ms when the ship is destroyed; failures are only logged.
		 */
		public void vibreq(int i) {
			try{
				DeviceControl.startVibra(1, 2000);
			}catch(Exception e){
			System.out.println("Vib:"+e.toString());}
		}

		/**
		 * Queues a clip for the end of the next paint, keeping the more urgent of the pending and
		 * the new request; ties go to the newer one.
		 */
		public void sndreq(int i) {//サウンド再生リクエストする
			if(ReqNo==priority.length||priority[ReqNo]>=priority[i]){
				ReqNo=i;
			}
		}


		/**
		 * Plays clip i on the paint thread unless sound is off or a more urgent clip is still
		 * inside its play time. The previous Sound is stopped and released first, and SoundTimerS
		 * starts the timeout that run checks.
		 */
		public void sndplay(int i) {//サウンド再生が許可された場合
			if(vals[27]==0){return;}//サウンドOFF時
			if(nowSound==priority.length||nowSoundP>=priority[i]){//再生時または、優先順位低い場合
				try{
					try{
						if(audio!=null){
							audio.stop();
							audio.release();
						}
					}catch(Exception e){
						System.out.println("Sound Stop Error:"+e.toString());
					}
					if(wavflg[i]){
						audio=new Sound(melody[i], 1);
						audio.setSoundListener(this);
						SoundTimerS = System.currentTimeMillis();
						audio.play(1);
						nowSoundP=priority[i];
						nowSound=i;
					}
				}catch(Exception e){System.out.println("Sound:"+e.toString());}
			}
			
		}

		/**
		 * Sound events are ignored; the timeouts in run decide when a clip has finished.
		 */
		public void soundStateChanged(Sound sound, int event) {}

		/**
		 * Scores alien a and marks it exploding, with vals[30] counting kills. Base points are
		 * (type + 3) * 10, so 30..60, doubled when the alien is out of formation. An attacking
		 * boss instead pays 150 alone, 200 with one escort, 800 if both of its escorts were shot
		 * first, and 300 otherwise.
		 */
		private int calc_score(int a) {
			int ps = (alntype[a] + 3) * 10;
			vals[30]++;

			if (alnstate[a] != 2) {
				ps <<= 1;
				if (alntype[a] == 3) {
					if (alngoeicnt[a] == 0) {
						ps = 150;
						vals[15] = 62;
					} else if (alngoeicnt[a] == 1) {
						ps = 200;
						vals[15] = 63;
					} else if (alngoeihit[a] == 2) {
						ps = 800;
						vals[15] = 65;
						// Bonus stages: vals[30] == vals[36] means the latest spawned alien was
						// just killed. While vals[57] is below 3 or 4, each 800 counts there, and
						// the third adds 3 to the spawn count. After that, each 800 raises
						// vals[45], the number of bosses the stage offers, and extends the spawn
						// count by 3 until it reaches 6, 16 or 32.
						if (vals[30] == vals[36]
								&& ((vals[44] == 1 && vals[57] < 3)
										|| (vals[44] == 2 && vals[57] < 4) || (vals[44] == 3 && vals[57] < 4))) {
							vals[57]++;
							if (vals[57] == 3) {
								vals[39] += 3;// ステージ練習エネミー延長3機
							}
						} else
						if (vals[30] == vals[36]
								&& ((vals[44] == 1 && vals[45] >= 3 && vals[45] < 6)
										|| (vals[44] == 2 && vals[45] >= 4 && vals[45] < 16) || (vals[44] == 3
										&& vals[45] >= 4 && vals[45] < 32))) {
							vals[45]++;
							vals[57]++;
							if ((vals[44] == 1 && vals[45] != 6)
									|| (vals[44] == 2 && vals[45] != 16) || (vals[44] == 3 && vals[45] != 32)) {
								vals[39] += 3;// ステージ必ずエネミー延長3機
							}
						}
						// Reaching the final boss count pays 5000, 10000 or 100000 on top of the
						// 800.
						if (vals[44] == 1 && vals[45] == 6) {
							ps += 5000;
						} else if (vals[44] == 2 && vals[45] == 16) {
							ps += 10000;
						} else if (vals[44] == 3 && vals[45] == 32) {
							ps += 100000;
							// The fourth life is the one job would give for crossing a multiple
							// of 5000, which vals[47] keeps it from adding.
							if (vals[3] % 5000 > (vals[3] + ps) % 5000) {
								vals[2] = vals[2] + 4;
							} else {
								vals[2] += 3;
							}
							vals[47] = 1;
						}
					} else {
						ps = 300;
						vals[15] = 64;
					}
					// An attacking boss shows its score popup (frame vals[15]) at the boss's
					// position for the vals[14] countdown.
					vals[14] = 50;
					vals[16] = alnx[a] + 1;
					vals[17] = alny[a] + 5;
				}
			}
			// Any boss kill, even in formation, starts the fire pause in vals[9].
			if (alntype[a] == 3)
				vals[9] = 120;
			// An escort's death is counted on its boss, which can then pay 800.
			if (alngoei[a] != 0) {
				alngoeihit[alnmyboss[a]]++;
			}
			alnstate[a] = 7;
			alntimer[a] = 0;

			return ps;
		}

		/**
		 * Recycles slot i. A dying slot, or any slot in a bonus stage, frees its formation slot.
		 * An empty or freed slot is refilled while fewer than vals[39] aliens have been spawned:
		 * type, formation slot and dive bit are chosen, and the alien is placed above the screen
		 * over its column. A slot in any other state enters again from above.
		 */
		private void alnInit(int i) {
			int j, k, l, m;

			// In bonus stages every recycled slot counts as dead, and a finished escort sequence
			// (vals[41] == 3) is reset for the next boss.
			if (vals[44] != 0) {
				alnstate[i] = 7;
				if (vals[41] == 3)
					vals[41] = 0;
			}
			if (alnstate[i] == 7) {
				conv[alnconv[i]] = 0;
				alnconv[i] = 8;
			}
			if (alnstate[i] == 7 || alnstate[i] == 0) {
				if (vals[36] < vals[39] && vals[0] != 4 && vals[0] != 7) {
					m = lev_e[men_e[vals[42]]][0];
					// Round 1 spawns green aliens, except the fourth spawn (vals[36] == 3), which
					// is violet.
					if (vals[1] == 1) {
						if (vals[36] == 3)
							alntype[i] = 1;
						else
							alntype[i] = 0;
					} else if (m >= boss && vals[41] == 0
							&& (vals[44] != 0 || vals[36] == 4)) {
						if (alnstate[0] + alnstate[1] + alnstate[2] != 7) {
							alnstate[i] = 0;
							return;
						}
						alntype[i] = 3;
						// vals[41] = 1 makes the next two spawns red escorts, taking it to 3;
						// vals[38] counts bosses spawned.
						vals[41] = 1;
						vals[38]++;
					} else if (vals[41] == 1 || vals[41] == 2) {
						alntype[i] = 2;
						vals[41]++;
					} else {
						// Draws types at random until mask m allows one; mask 7 gives green,
						// violet or red with about equal odds.
						do {
							alntype[i] = Math.abs(rnd.nextInt()) % 3;
						} while ((m & 1 << alntype[i]) == 0);
					}
					// Swing speed of the dive's sine path for each type.
					if (alntype[i] == 0) {
						alndrive[i] = 4;
					} else if (alntype[i] == 1) {
						alndrive[i] = 7;
					} else
						alndrive[i] = 5;

					alnimgoffset[i] = alntype[i] * 14;

					// 割り当て番号変更

					boolean alflg;
					do {
						k = 0;
						l = 0;
						// A boss takes slot 5 or 6. A red with a boss slot taken picks from 0..2,
						// or from 1..3 when slot 6 is held; if slots 0..3 are all free it usually
						// (3 in 4) takes slot 1 alone, or slot 2 when slot 6 is held. Other types
						// pick from 0..3. The draw repeats until no other alien holds the slot.
						if (alntype[i] == 3) {
							k = 5;
							m = 2;
						} else if (alntype[i] == 2
								&& (conv[5] != 0 || conv[6] != 0)) {
							if (conv[6] != 0) {
								k = 1;
							}
							if (conv[0] == 0 && conv[1] == 0 && conv[2] == 0
									&& conv[3] == 0 && (rnd.nextInt() % 4) != 0) {
								k++;
								m = 1;
							} else {
								m = 3;
							}
						} else {
							m = 4;
						}

						k += Math.abs(rnd.nextInt()) % m;
						alflg = true;
						for (j = 0; j < 3; j++) {
							if (j != i && alnconv[j] == k) {
								alflg = false;
							}
						}
					} while (!alflg);

					alnconv[i] = k;
					conv[alnconv[i]] = i + 1;

					alnparams[i] = 0;
					alngoeicnt[i] = 0;
					alngoeihit[i] = 0;
					alngoei[i] = 0;
					alnmyboss[i] = 0;
					vals[36]++;
					alnstate[i] = 1;
				} else {
					alnstate[i] = 0;
				}
			} else {
				alnstate[i] = 1;
			}

			// Dive bit: set for the stage's last alien, cleared for reds and bosses on boss rows,
			// otherwise set when the row's attack limit exceeds 8 or, on loop rows, with chance
			// round / 8 (1 in 8 in round 1, always from round 8).
			if (vals[30] == vals[39] - 1) {
				alnparams[i] |= 1;
			} else if (alntype[i] >= 2 && lev_e[men_e[vals[42]]][0] >= boss) {
				alnparams[i] &= 0xfe;
			} else if (lev_d[men_d[vals[42]]][3] > 8
					|| (lev_e[men_e[vals[42]]][1] == 1 && Math.abs(rnd.nextInt()) % 8 < vals[1])) {
				alnparams[i] |= 1;
			}
			
			// In the ready phase aliens start 100 pixels higher and their timer is 100 units
			// longer; at 2 per tick each adds 50 ticks.
			l=vals[0] == 3?100:0;
			alntimer[i] = 17 * 2 + l;
			alnx[i] = vals[22] + ((alnconv[i] % 4 + 1) << 8);
			if(alntype[i]==3){
				// Bosses start 16 pixels higher than other aliens.
				alny[i]= (-16-17-l)<<4;
				alngoeicnt[i]=0;
				alngoeihit[i]=0;
			}else{
				alny[i]= (-16-1-l)<<4;
			}


			alnchr[i] = 6 + alntype[i] * 14;
			alnpstate[i] = alnstate[i];

		}

		/**
		 * Runs the game as well as drawing it. On game screens (vals[5] >= 10) it steps the mode
		 * machine with two job calls and sleeps 15 ms. It then draws the stars, aliens, bullets,
		 * ship, score, lives and round flags, or the title, or the loading, error, expiry or help
		 * screen, then the soft-key bar, and finally starts any pending sound. It is synchronized
		 * with the key handlers, so a key event never lands in the middle of a tick.
		 */
		public synchronized void paint(Graphics g) {
			countPaint++;
			g.setFont(fnt);

			if (vals[5] >= 10) {
				byte r1[] = new byte[9];
				try {
					if (vals[0] == 2) {
						titleTimerE = System.currentTimeMillis();
						// On the title the round and the life flag are held at 0, and a start is
						// accepted one second after entering.
						vals[1] = 0;
						vals[47] = 0;
						if (titleTimerE - titleTimerS >= 1000) {
							startGame = true;
						}
					} else {
						/***** メインゲーム ここから *****/
						if (vals[33] == 0 && vals[0] == 3) {
							if (vals[34] == 6) {
								vals[51] = 0;
								vals[49] = ((screen_width - 16) / 2) << 4;
								vals[50] = ship_y << 4;
								vals[52] = 54;

								vals[54] = vals[49] + 128;
								vals[55] = vals[50] - 64;
								vals[56] = 0;
								vals[45] = 0;
								vals[30] = 0;
								vals[36] = 0;

								vals[41] = 0;

								int z;
								for (z = 0; z < 8; z++) {
									conv[z] = 0;
								}
								for (z = 0; z < 3; z++) {
									alnstate[z] = 0;
									alnconv[z] = 8;
									alnInit(z);
								}
								for (z = 0; z < 9; z++) {
									tama[z * 4] = 0;
								}

							}
							if (alnstate[0] == 2) {
								vals[2]--;
								keyClear();
								vals[51] = 1;
								vals[0] = 8;
								vals[34] = 29;
							} else {
								job();
								job();
							}
							vals[34]--;
						} else {
							// Help (vals[5] == 5) and pause both freeze the game logic.
							if (vals[33] == 0 && vals[5] != 5) {
								// ゲーム基本ルーチン
								keyProcess();
								// Play (mode 6) ends in mode 7 when lives reach -1. It also ends
								// when the stage is cleared (all vals[39] kills, or on bonus
								// stages vals[45] bosses spawned) and every slot is empty, which
								// starts the next round intro (mode 5, 40 frames).
								if (vals[0] == 6 || vals[0] == 7) {
									job();
									job();
									boolean alflg = true;
									if (vals[0] == 6) {
										if (vals[2] == -1) {
											vals[0] = 7;
											vals[34] = 0;
										} else if ((vals[44] == 0 && vals[30] >= vals[39])
												|| (vals[44] != 0 && vals[38] >= vals[45])) {
											for (int i = 0; i < 3; i++) {
												if (alnstate[i] != 0)
													alflg = false;
											}
											if (alflg) {
												vals[0] = 5;
												vals[34] = 40;
											}
										}
									} else if (vals[0] == 7) {
										if (!spScore)
											vals[34]++;
										if (vals[34] < 4) {
											alflg = false;
										}

										for (int i = 0; i < 3; i++) {
											if (alnstate[i] != 0 && alnstate[i] != 2) {
												alflg = false;
											}
										}
										for (int i2 = 0; i2 < 9; i2++) {
											if (tama[i2 * 4] != 0) {
												alflg = false;
											}
										}
										if (alflg) {
											vals[0] = 4;
											vals[34] = 30;
										}
									}
								} else if (vals[0] == 5 || vals[0] == 8) {
									// Round intros: vals[34] counts down, frozen while a popup
									// shows. Mode 5 raises the round at 30, which the run loop
									// picks up to load stage data, and at 0 clears the counters
									// and spawns three aliens. Both modes then enter play with the
									// boss target vals[45]: 3 for bonus kind 1, 4 for kinds 2 and
									// 3, otherwise 0.
									if (vals[2] == -1) {
										vals[0] = 7;
										vals[34] = 0;
									}
									job();
									job();
									if (!spScore)
										vals[34]--;
									if (vals[34] == 0) {
										if (vals[0] == 5) {
											vals[30] = 0;
											vals[36] = 0;
											vals[41] = 0;
											vals[38] = 0;
											for (int i = 0; i < 3; i++) {
												alnInit(i);
											}
										}
										vals[0] = 6;

										if (vals[44] != 0) {
											if (vals[44] == 1) {
												vals[45] = 3;// ボーナス3匹実行
												vals[57] = 0;
											} else {
												vals[45] = 4;
												vals[57] = 0;
											}
										} else {
											vals[45] = 0;// ボーナスなし
										}

									} else if (vals[34] == 30) {
										vals[1]++;
									}
								} else if (vals[0] == 4) {
									// Game over: at 30 the score is saved big-endian as the last
									// score in record 3 and, when higher, as the high score in
									// record 2 with vals[40] set. At 0 the title returns with the
									// one-second start delay.
									job();
									job();
									if (vals[34] == 0) {
										vals[0] = 2;
										keyFlag = 0;
										alnstate[0] = 0;
										alnstate[1] = 0;
										alnstate[2] = 0;
										titleTimerS = System.currentTimeMillis();
										startGame = false;
									} else if (vals[34] == 30) {
										vals[59] = vals[3];
										try {
											recordStore = RecordStore.openRecordStore(
													"Galaxian", true);
											r1[0] = (byte) ((vals[59] & 0xff000000) >> 24);
											r1[1] = (byte) ((vals[59] & 0xff0000) >> 16);
											r1[2] = (byte) ((vals[59] & 0xff00) >> 8);
											r1[3] = (byte) (vals[59] & 0xff);
											recordStore.setRecord(3, r1, 0, 4);
											recordStore.closeRecordStore();
										} catch (RecordStoreException re) {
											System.out.println("RMS:" + re.toString());
											try {
												recordStore.closeRecordStore();
											} catch (RecordStoreException e) {
											}
										}

										if (vals[32] < vals[3]) {
											vals[32] = vals[3];
											System.gc();
											try {
												recordStore = RecordStore.openRecordStore(
														"Galaxian", true);
												r1[0] = (byte) ((vals[32] & 0xff000000) >> 24);
												r1[1] = (byte) ((vals[32] & 0xff0000) >> 16);
												r1[2] = (byte) ((vals[32] & 0xff00) >> 8);
												r1[3] = (byte) (vals[32] & 0xff);
												recordStore.setRecord(2, r1, 0, 4);
												recordStore.closeRecordStore();// ハイスコア書き込み
											} catch (RecordStoreException re) {
												System.out.println("RMS:" + re.toString());
												try {
													recordStore.closeRecordStore();
												} catch (RecordStoreException e) {
												}
											}
											vals[40] = 1;
										}
									}
									vals[34]--;
								}
							}
						}
					}

					// Holds the paint thread for 15 ms per frame; with two job calls per frame
					// this sets the game speed.
					Thread.sleep(15);
				} catch (Exception e) {
					System.out.println("MAIN:" + e.toString());
					e.printStackTrace();
					vals[5] = 1;
					mes = e.toString();
					repaint();

				}

				g.setColor(vals[10]);// 背景色
				g.fillRect(0, 0, vals[24], vals[25]);// 画面クリア
				/* 背景星入力 */
				vals[18] += 256;
				vals[18] &= 0xffff;
				int xor = 1234;

				for (int bi = 100; bi > 0; bi--) {
					if ((xor & 1) != 1) {
						xor = xor >> 1;
						xor ^= 156 << 8;
					} else {
						xor = xor >> 1;
					}

					int ind;

					ind = vals[18] + xor;
					ind &= 0xffff;

					if ((ind & 2049) != 0 && (ind & 2049) != 2049) {
						int yy = ind >> 8;
						// The high byte is y and the low byte x; points off the screen are
						// skipped.
						int xx = ind & 255;
						if (xx < screen_width && yy < vals[25]) {
							g.setColor(scol[xx & 15]);
							g.drawLine(xx, yy, xx, yy);// 点画き
						}
					}
				}

				if (vals[0] != 2) {// タイトル以外
					for (int i0 = 2; i0 >= 0; i0--) {
						if (alnstate[i0] != 0) {
							drawClipImage(g, alnchr[i0], alnx[i0] >> 4, alny[i0] >> 4);
						}
					}
					if (vals[0] == 4) {
						drawClipImage(g, 66, (vals[24] - 32) >> 1, (screen_height / 2) - 8);
					} else if (vals[0] == 3 && vals[34] >= 0) {// Ready画像
						drawClipImage(g, 67, (vals[24] - 40) >> 1, (screen_height / 2) - 8);
					} else {
						for (int k = 8; k >= 0; k--) {
							if (tama[k * 4] != 0) {
								int j = k * 4 + 1;
								g.setColor(vals[12]);
								g.drawLine(tama[j] >> 4, tama[j + 1] >> 4, tama[j] >> 4,
										(tama[j + 1] >> 4) + 3);
							}
						}

						if (vals[51] != 0) {
							// Frames from 58 on are the 32x32 explosion, drawn 8 pixels up and
							// left so it stays centred on the 16x16 ship.
							if (vals[52] < 58) {
								drawClipImage(g, vals[52], vals[49] >> 4, vals[50] >> 4);
							} else {
								drawClipImage(g, vals[52], (vals[49] >> 4) - 8,
										(vals[50] >> 4) - 8);
							}
							// The missile line is hidden only while the ship explodes with no
							// missile in flight.
							if (vals[52] >= 58 && vals[56] == 0) {
							} else {
								g.setColor(vals[13]);
								g.drawLine(vals[54] >> 4, vals[55] >> 4, vals[54] >> 4,
										(vals[55] >> 4) + 4);
							}
						}
						// The popup shows only while vals[14] is 1..43, so it appears a few ticks
						// after the kill.
						if (vals[14] >= 44 || vals[14] <= 0) {
						} else {
							drawClipImage(g, vals[15], vals[16] >> 4, vals[17] >> 4);
						}
					}
					g.setColor(vals[13]);

					if (vals[0] == 5 || vals[0] == 8) {// ラウンド表示
						if (vals[34] < 30) {
							String str = "ROUND " + vals[1];

							g.drawString(str,
									(vals[24] - fnt.charsWidth(str.toCharArray(), 0, str
											.length())) >> 1, screen_height / 2 - 8,
									Graphics.TOP | Graphics.LEFT);
						}
					}

					// Draws the spare lives as icons. While the ship is off screen outside the
					// ready, out-of-lives and game-over modes, one more icon shows, for the ship
					// that will reappear.
					int y = vals[2];
					if (vals[0] != 3 && vals[0] != 7 && vals[0] != 4 && vals[51] != 1) {
						y++;
					}
					for (int i1 = 0; i1 < y; i1++) {
						drawClipImage(g, 81, (i1 * 7), screen_height - 8
								- fnt.getHeight() - 2);
					}

					// Score digits are drawn right to left from vals[3] / 10, after a fixed 0
					// glyph (frame 71) in the ones place, since every award is a multiple of 10.
					// Frame 71 + d draws digit d, and a score of 0 shows only that glyph.
					int k = vals[24] - 10;

					drawClipImage(g, 71, k, 1);

					int i1 = vals[3] / 10;
					int xxx;
					while (i1 != 0) {
						xxx = i1 % 10;
						k -= 8;
						drawClipImage(g, 71 + xxx, k, 1);
						i1 /= 10;
					}
					y = vals[24];
					int upedge = screen_height - 8 - fnt.getHeight() - 2;
					// Round flags: one small flag (frame 68) per unit and one large flag (69) per
					// ten, capped at 8 and 4 beyond round 48.
					if (vals[1] > 48) {
						i1 = 8;
					} else {
						i1 = vals[1] % 10;
					}
					for (xxx = 0; xxx < i1; xxx++) {
						y -= 6;
						drawClipImage(g, 68, y, upedge);
					}
					if (vals[1] > 48) {
						i1 = 4;
					} else {
						i1 = vals[1] / 10;
					}
					for (xxx = 0; xxx < i1; xxx++) {
						y -= 11;
						drawClipImage(g, 69, y, upedge);
					}
					if (vals[33] != 0) {// ポーズ表示
						String str = strSoft_pause;
						g.setColor(0, 0, 255);
						g.fillRect(
								(vals[24] - ((fnt.charsWidth(str.toCharArray(), 0,
										str.length())) + 4)) / 2, (screen_height / 2) - 1
										+ 3,
								fnt.charsWidth(str.toCharArray(), 0, str.length()) + 2
										+ 2, fnt.getHeight() + 2 + 2);
						g.setColor(255, 255, 255);
						g.drawRect(
								(vals[24] - ((fnt.charsWidth(str.toCharArray(), 0,
										str.length())) + 4)) / 2, (screen_height / 2) - 1
										+ 3,
								fnt.charsWidth(str.toCharArray(), 0, str.length()) + 2
										+ 2, fnt.getHeight() + 2 + 2);
						g.setColor(vals[13]);
						
						g.drawString(
								str,
								((vals[24] - (fnt.charsWidth(str.toCharArray(), 0, str
										.length()))) / 2 + 1), (screen_height / 2) + 2
										+ 3, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					int y = 5;
					drawClipImage(g, 83, (vals[24] - 120) / 2, y);
					y += 38;
					String str;
					if (vals[27] != 0) {
						str = "[*]SOUND (ON)";
					} else {
						str = "[*]SOUND (OFF)";
					}
					int x = (vals[24] - fnt.charsWidth(str.toCharArray(), 0, str
							.length())) >> 1;
					g.setColor(255 << 8 | 255);
					g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
					g.setColor(vals[13]);
					y += vals[28] + 6;
					str = "LAST SCORE " + vals[59];
					x = (vals[24] - fnt.charsWidth(str.toCharArray(), 0, str.length())) >> 1;
					g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
					y += vals[28] + 6;
					str = "HI SCORE " + vals[32];
					x = (vals[24] - fnt.charsWidth(str.toCharArray(), 0, str.length())) >> 1;
					g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
					y += vals[28] + 6;
					if (k_num1 == 1 || k_num2 == 1 || k_num3 == 1) {
						if (k_num1 == 1) {
							str = "ROUND11";
						} else if (k_num2 == 1) {
							str = "ROUND21";
						} else {
							str = "ROUND31";
						}
						x = (vals[24] - fnt.charsWidth(str.toCharArray(), 0, str.length())) >> 1;
						g.setColor(255 << 8 | 255);
						g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
					}
					y += 4 + vals[28];
					drawClipImage(g, 82, (vals[24] - 73) / 2, y);
				}

				if (vals[27] != 0) {// SOUND ON
					drawClipImage(g, 70, 1, 1);
				}

			}
			else {
				g.setColor(vals[10]);// 背景色
				g.fillRect(0, 0, vals[24], vals[25]);// 画面クリア
				g.setColor(vals[11]);
				if (vals[5] == 1) {// ERROR回面
					// Wraps the error text into lines of 16 characters, starting at y = 15.
					int s = 0;
					int t = 15;
					int j = mes.length();
					int h = 0;
					char[] ch = new char[j];
					mes.getChars(0, j, ch, 0);
					while (j > 0) {
						int i = h + 16;
						if (i > ch.length) {
							i = ch.length;
						}
						g.drawChars(ch, h, i - h, s, t, Graphics.TOP | Graphics.LEFT);
						j -= (i - h);
						h = i;
						t += vals[28] + 1;
					}
				} else if (vals[5] == 2) {// スタート回面
					if(app.dispver)g.drawString("v1.0.1",vals[24]-1,vals[25]-1, Graphics.BOTTOM|Graphics.RIGHT);
					g.setColor(vals[11]);
					// vals[6] is 0, so the splash text starts 10 font lines above the bottom.
					int y = screen_height - vals[28] * 10 + vals[6] -2;
					String str = "GALAXIAN mini";
					g.drawString(str, (vals[24] - fnt.charsWidth(str.toCharArray(), 0,
							str.length())) >> 1, y, Graphics.TOP | Graphics.LEFT);
					y += vals[28] * 5 + 1;

					str = "(C)1979,2003";
					g.drawString(str, (vals[24] - fnt.charsWidth(str.toCharArray(), 0,
							str.length())) >> 1, y, Graphics.TOP | Graphics.LEFT);
					y += vals[28] + 1;

					str = "EXAMPLE GAMES CO.";
					g.drawString(str, (vals[24] - fnt.charsWidth(str.toCharArray(), 0,
							str.length())) >> 1, y, Graphics.TOP | Graphics.LEFT);
					y += vals[28] + 1;

					str = "ALL RIGHTS RESERVED";
					g.drawString(str, (vals[24] - fnt.charsWidth(str.toCharArray(), 0,
							str.length())) >> 1, y, Graphics.TOP | Graphics.LEFT);
					// Each splash paint counts toward the 20 that run waits for.
					copyRightTimer++;
				} else if (vals[5] == 3) {
					g.setColor(0);
					int MESSAGE_WIDTH = this.getWidth();
					g.fillRect(0, 0, MESSAGE_WIDTH, this.getWidth());
					g.setColor(16777215);
					String mes = "３０日経ったため有効期限が切れておりますので、再ダウンロードして下さい。";
					int j = mes.length();
					int h = MESSAGE_WIDTH / 1;
					int d = mes.length(), ip = 0;
					int f = fnt.getHeight() + 1, s = 0, i = 0, t = 0;
					char[] ch = new char[j];
					mes.getChars(0, j, ch, 0);
					// Wraps the message by pixel width: each line grows one character at a time
					// until the next would overflow the screen width.
					while (j > 0) {
						do {
							i++;
							if (h < fnt.charsWidth(ch, s, i - s)) {
								i--;
								break;
							}
						} while (i != d);

						g.drawChars(ch, s, i - s, t, ip, Graphics.TOP | Graphics.LEFT);
						j -= i - s;
						s = i;
						ip += f;
					}
				} else if (vals[5] == 5) {
					if(vals[0]!=2)vals[33]=1;
					
					// Applies at most one scroll step per frame from the flag set by the key
					// handlers (1 up, 2 down), then clears it so the keys can set it again.
					switch (helpCursorFlag &= 0x03) {
					case 1:
						vals[58]--;
						helpCursorFlag = 0;
						break;
					case 2:
						vals[58]++;
						helpCursorFlag = 0;
						break;
					default:
						break;
					}
					int len = help_msg.length;

					boolean subflg = false;
					// Draws height / 15 lines from offset vals[58], centring the lines listed in
					// substr.
					for (int i1 = 0; i1 < (vals[25] / 15); i1++) {
						for (int jj = 0; jj < substr.length; jj++) {
							if (substr[jj] == vals[58] + i1) {
								subflg = true;
							}
						}
						String str = help_msg[vals[58] + i1];
						if (subflg) {
							subflg = false;
							g.drawString(str, (vals[24] - fnt
									.charsWidth(str.toCharArray(), 0, str.length())) >> 1,
									12 + (i1 * 15), Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawString(str, 2, 12 + (i1 * 15), Graphics.TOP | Graphics.LEFT);
						}
					}
				}
			}

			// Soft-key bar across the bottom, labelled for help, title, play or pause.
			if (vals[5] == 5 || vals[5] >= 10) {// キーガイド
				g.setColor(16777215);
				g.fillRect(0, vals[25] - fnt.getHeight() - 2, vals[24], vals[25]);
				
			
				String keyl, keyr;
				if (vals[5] == 5) {// ヘルプ
					keyl = "";
					keyr = strSoft_back;
				} else if (vals[0] == 2) {// タイトル
					keyl = strSoft_start;
					keyr = strSoft_help;
				} else if (vals[33] == 0) {// ゲーム中
					keyl = strSoft_pause;
					keyr = strSoft_help;
				} else {// ポーズ中
					keyl = strSoft_resume;
					keyr = strSoft_help;
				}
				g.setColor(0);
				g.drawString(keyl, 2, vals[25] - fnt.getHeight(),
						Graphics.TOP | Graphics.LEFT);// left
				g.drawString(keyr, vals[24]
						- fnt.charsWidth(keyr.toCharArray(), 0, keyr.length()) - 1, vals[25]
						- fnt.getHeight(), Graphics.TOP | Graphics.LEFT);// right
			}
			
			vals[37]++;
			// Pending sound requests from job or the key handlers start here, at most one per
			// frame.
			if(ReqNo!=priority.length){
				if(ReqNo<priority.length){
					sndplay(ReqNo);
					ReqNo=priority.length;
				}
			}
			
		}

		/**
		 * Clips to the cell's size at (s_x, s_y) and offsets the whole sheet so the cell lands
		 * there, then restores the full-screen clip for the next call.
		 */
		public void drawClipImage(Graphics g, int c_no, int s_x, int s_y) {
			g.setClip(s_x, s_y, clip_pos[c_no][2], clip_pos[c_no][3]);
			g.drawImage(imgClip, s_x - clip_pos[c_no][0], s_y - clip_pos[c_no][1],
					Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, vals[24], vals[25]);
		}

		/**
		 * Handles the soft keys, the sound toggle and stage select directly, and queues movement
		 * and fire for the paint thread. In play, keys act only when the game is not paused and
		 * the ship is flying. On the help screen only up and down are read, as scroll requests.
		 */
		public synchronized void keyPressed(int keyCode) {
			if (keyCode == -6 && vals[5] != 5) {// 左ソフトキー
				if (vals[0] == 2) {
					gameStart();

				} else {
					if (vals[0] != 4) {
						// Left soft toggles pause on every screen but the title and game over, and
						// cuts any playing sound.
						vals[33] = vals[33] ^ 1;
						try {
							if (audio != null) {
								audio.stop();
								audio.release();
							}
						} catch (Exception e) {}
						nowSound=priority.length;
					}
				}
			}
			if (keyCode == -7) {// 右ソフトキー
				// Right soft opens help, or closes it back to the game screens with the scroll
				// reset; it does nothing at game over or while loading.
				if (vals[5] == 5) {
					vals[58] = 0;
					vals[5] = 10;
				} else if (vals[0] != 4 && vals[0] != 1) {
					vals[5] = 5;
					try {
						if (audio != null) {
							audio.stop();
							audio.release();
						}
					} catch (Exception e) {}
					nowSound=priority.length;
				}
			}

			if (vals[5] != 5) {
				if(keyCode==Canvas.KEY_POUND&&vals[5] == 2){
					app.dispver=true;
				}
				// The sound toggle is ignored while loading, and turning sound off stops the
				// current clip.
				if (keyCode == Canvas.KEY_STAR&&vals[0] != 1) {
					vals[27] = vals[27] ^ 1;
					if (vals[27] == 0) {
						try {
							if (audio != null) {
								audio.stop();
								audio.release();
							}
						} catch (Exception e) {}
					}
				} else if (keyCode == 0) {
					return;
				}

				int state = this.getGameAction(keyCode);

				if (vals[0] == 6 || vals[0] == 8 || vals[0] == 5) {
					if (vals[33] == 0) {
						if (vals[51] == 1) {
							if (state == Canvas.LEFT || keyCode == Canvas.KEY_NUM1
									|| keyCode == Canvas.KEY_NUM4) {// 左
								// Presses toward an edge the ship has reached are not queued; job
								// also checks the limits before it moves the ship.
								if (vals[49] > 0 && keyCode != -6) {
									keyEvent(2);// 左押下
								}
							}
							if ((state == Canvas.RIGHT || keyCode == Canvas.KEY_NUM2
									|| keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6)) {// 右
								if (vals[49] < ((screen_width - 16) << 8) >> 4) {
									keyEvent(1);// 右押下
								}
							}
							if(state == Canvas.FIRE || keyCode == Canvas.KEY_NUM0
									|| keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND) {// 発射
								// Key 5 may report the FIRE game action, so it is kept as a right
								// key only.
								if(keyCode!=Canvas.KEY_NUM5){
								keyFireEvent(1);
								}
							}
						}
					}
				}

				if (vals[0] == 2) {// タイトル画面にて
					// Keys 1..3 on the title select one start round at a time, and pressing the
					// same key again clears it.
					if (keyCode == Canvas.KEY_NUM1) {
						k_num1 = k_num1 ^ 1;
						k_num2 = 0;
						k_num3 = 0;
					} else if (keyCode == Canvas.KEY_NUM2) {
						k_num2 = k_num2 ^ 1;
						k_num1 = 0;
						k_num3 = 0;
					} else if (keyCode == Canvas.KEY_NUM3) {
						k_num3 = k_num3 ^ 1;
						k_num1 = 0;
						k_num2 = 0;
					}
				}
			} // ヘルプ画面でない時
			else {
				this.getGameAction(keyCode);
				if (keyCode == -1) {// 上キー
					if (vals[58] > 0 && helpCursorFlag == 0) {
						helpCursorFlag |= 1;
					}
				}
				if (keyCode == -2) {// 下キー
					if (vals[58] < helpMaxl && helpCursorFlag == 0) {
						helpCursorFlag |= 2;
					}
				}
			}
		}// end keyPressed

		/**
		 * Holding up or down on the help screen keeps requesting scroll steps, at most one per
		 * frame.
		 */
		public synchronized void keyRepeated(int keyCode) {
			if (keyCode == 0) {
				return;
			}
			this.getGameAction(keyCode);
			if (vals[5] == 5) {
				if (keyCode == -1) {
					if (vals[58] > 0 && helpCursorFlag == 0) {
						helpCursorFlag |= 0x01;
					}
				}
				if (keyCode == -2) {
					if (vals[58] < helpMaxl && helpCursorFlag == 0) {
						helpCursorFlag |= 0x02;
					}
				}
			}
		}

		/**
		 * Turns releases of movement keys into release events for keyProcess; releasing # on the
		 * splash hides the version string.
		 */
		public synchronized void keyReleased(int keyCode) {
			if(vals[5] == 2&&keyCode==Canvas.KEY_POUND){
				app.dispver=false;
			}
			if (keyCode == 0) {
				return;
			}
			if (vals[0] == 6 || vals[0] == 8 || vals[0] == 5) {
				if (vals[33] == 0) {
					if (vals[51] == 1) {
						int state = this.getGameAction(keyCode);
						if (state == Canvas.LEFT || keyCode == Canvas.KEY_NUM1
								|| keyCode == Canvas.KEY_NUM4) {// 左
							// Once the ship has reached an edge, acceptRelease is cleared and
							// further releases are ignored. keyProcess sets it again when a
							// direction is held.
							if (acceptRelease) {
								keyEvent(-2);// 左離す
								if (vals[49] <= 0) {
									acceptRelease = false;
								}
							}
						}
						if ((state == Canvas.RIGHT || keyCode == Canvas.KEY_NUM2
								|| keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6)) {// 右
							if (acceptRelease) {
								keyEvent(-1);// 右離す
								if (vals[49] >= ((screen_width - 16) << 8) >> 4) {
									acceptRelease = false;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Appends to the ring buffer; if the write slot is still unread (16 pending), the event is
		 * dropped.
		 */
		public void keyEvent(int key) {
			if (kEvent[keventend] == 0) {
				kEvent[keventend] = key;
				keventend = keventend + 1 & 0xf;
			}
		}
		/**
		 * Latches one fire request; it is ignored while a missile is in flight or a request is
		 * pending.
		 */
		public void keyFireEvent(int key) {
			if (kFire[kfired] == 0&&vals[56] == 0) {
				kFire[kfired] = key;
			}
		}
		
		
		/**
		 * Applies one queued event per frame: a press sets its direction and clears the other, and
		 * a release stops both. keyFlag tracks the held directions by bit.
		 */
		public void keyProcess(){
			if (kEvent[kevent] != 0) {
				switch (kEvent[kevent]) {
				case -2:// 左離す
					keyFlag&=~2;
					k_left = 0;
					k_right = 0;
					break;
				case -1:// 右離す
					keyFlag&=~1;
					k_right = 0;
					k_left = 0;
					break;
				case 1:// 右押下
					keyFlag|=1;
					k_right = 1;
					k_left = 0;
					break;
				case 2:// 左押下
					keyFlag|=2;
					k_left = 1;
					k_right = 0;
					break;
				default:
					break;
				}
				kEvent[kevent] = 0;
				kevent = kevent+1&0xf;
			}
			
			// With exactly one direction held, releases are accepted again.
			switch (keyFlag) {
			
			case 1:
				if (!acceptRelease) {
					acceptRelease = true;
				}
				break;
			case 2:
				if (!acceptRelease) {
					acceptRelease = true;
				}
				break;
			default:
				break;
			}
		}
		/**
		 * Moves a latched fire request into k_fire for job and frees the latch.
		 */
		public void fireProcess(){
			if (kFire[kfire] != 0) {
				switch (kFire[kfire]) {
				case 1:
					k_fire=1;
					break;	
				default:
					break;
				}
				kFire[kfire] = 0;
			}
			
			
		}
		/**
		 * Starts a game from the title once startGame is set. A chosen stage gives round 11, 21 or
		 * 31 with a 5000, 10000 or 15000 head start and 4 lives; otherwise the game starts at
		 * round 1 with no score and 3 lives. It then enters the ready phase (mode 3, 12 frames)
		 * and requests clip 0.
		 */
		public void gameStart() {
			if (startGame) {
				if (k_num1 != 0) {
					vals[1] = 11;
					vals[3] = 5000;
					vals[2] = 4;
				} else if (k_num2 != 0) {
					vals[1] = 21;
					vals[3] = 10000;

					vals[2] = 4;
				} else if (k_num3 != 0) {
					vals[1] = 31;
					vals[3] = 15000;
					vals[2] = 4;
				} else {
					vals[1] = 1;
					vals[3] = 0;
					vals[2] = 3;
				}
				vals[33] = 0;
				vals[34] = 12;
				vals[0] = 3;// 3…準備に移行
				sndreq(0);
			}
		}

		/**
		 * Drops all queued moves and held directions after the ship is hit, leaving the read and
		 * write positions as they are.
		 */
		public void keyClear() {

			for (int i = 0; i < 16; i++) {
				kEvent[i] = 0;
				
			}
			keyFlag = 0;
			k_right = 0;
			k_left = 0;
		}
	}
}
