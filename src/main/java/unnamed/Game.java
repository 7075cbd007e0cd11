/*
 * Keeps the game's shared state in static fields (display, scene, settings, cache, font, random
 * source, texts) so other code reaches it through the class, with one live instance stored in
 * instance. The constructor centres the game area on the screen, builds the subsystems and picks
 * the start mode from saved progress. updateScene and render drive the scene each frame, while
 * pause and resume stop and restart its updates. Fonts are loaded on demand into six slots. The
 * music methods build one sound player per track and track whether it is loaded and playing.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Game
{
	public static DataStream canvas;
	public static Game instance = null;
	public static Anchor scene;
	public static GameData settings;
	public static Cache cache;
	public static int[] fontIds;
	private Sprite[][] fonts = null;
	public static int currentFont;
	public static int language;
	public static int currentTrack;
	public static int mode;
	public static Random random;
	public static Config config;
	public static BitmapFont font;
	public static ResourceReader texts;
	private boolean paused;
	public static boolean starting;
	public static boolean musicActive;
	public static boolean musicPlaying;
	public static int volume;
	private SoundPlayer player;

	public Game(DataStream canvas)
	{
		Game.canvas = canvas;
		// The game area is centred, so each offset is half the spare space: a 240-wide screen with
		// a 176-wide game area gives an X offset of (240 - 176) / 2 = 32.
		canvas.setOffsetX((canvas.getWidth() - canvas.getGameWidth()) / 2);
		canvas.setOffsetY((canvas.getHeight() - canvas.getGameHeight()) / 2);
		settings = new GameData();
		cache = new Cache();
		font = new BitmapFont();
		random = new Random(System.currentTimeMillis());
		config = new Config();
		instance = this;
		starting = true;

		// Starts in mode 6 only while progress entry 5 is past its threshold and entry 6 is still
		// below its own; any other save starts in mode 0.
		if (GameData.progress[5] > Tables.thresholds[5] && GameData.progress[6] < Tables.thresholds[6])
		{
			mode = 6;
		}
		else
		{
			mode = 0;
		}

		paused = false;
		musicActive = false;
		musicPlaying = false;
		currentTrack = -1;
	}

	/**
	 * The first unpaused call only creates the scene, so the scene's first update runs on the
	 * following call; while paused, nothing happens and no scene is created.
	 */
	public void updateScene()
	{
		if (!paused)
		{
			if (scene == null)
			{
				scene = new Anchor();
			}
			else
			{
				scene.update();
			}
		}
	}

	public static void destroy()
	{
		canvas = null;
		Cache.release();
		cache = null;
		if (scene != null)
		{
			scene.release();
			scene = null;
		}
		settings = null;
		font = null;
		texts = null;
		random = null;

		// Setting every id to -1 means no id matches the table in loadFont, so each slot is read
		// again after a restart.
		if (fontIds != null)
		{
			for (int index = 0; index < fontIds.length; index++)
			{
				fontIds[index] = -1;
			}
		}

		currentFont = -1;
		language = -1;
		currentTrack = -1;
		mode = -1;
		config = null;
	}

	/**
	 * Loads the slot first if its sprites are missing, then hands them to the shared font only
	 * when the active id changes, so picking the same font again costs nothing.
	 */
	public void selectFont(int index)
	{
		if (fonts == null || fonts[index] == null)
		{
			loadFont(index);
		}

		if (currentFont != fontIds[index])
		{
			currentFont = fontIds[index];
			font.setSprites(fonts[index]);
		}
	}

	/**
	 * The index must be 0 to 5, matching the six-slot arrays created on first use. A slot is read
	 * again only when its stored id differs from the table entry, which is always the case after
	 * unloadFont or destroy.
	 */
	public void loadFont(int index)
	{
		if (fontIds == null)
		{
			fontIds = new int[6];
		}

		if (fonts == null)
		{
			fonts = new Sprite[6][];
		}

		int[] ids = new int[]{0x4c05, 0x4c00, 0x4c02, 0x4c01, 0x4c03, 0x4c04};

		if (fontIds[index] != ids[index])
		{
			fonts[index] = null;
			fontIds[index] = ids[index];
			fonts[index] = ResourceArchive.loadSprites(fontIds[index]);
			ResourceArchive.releaseAll();
		}
	}

	/**
	 * Needs loadFont to have run at least once, since both arrays are created there and a null
	 * array throws here.
	 */
	public void unloadFont(int index)
	{
		if (fonts[index] != null)
		{
			fonts[index] = null;
		}

		fontIds[index] = -1;
	}

	public static int nextRandom()
	{
		return Math.abs(random.nextInt());
	}

	public void pause()
	{
		paused = true;

		if (scene != null)
		{
			scene.pause();
		}
	}

	public void refresh()
	{
		if (scene != null)
		{
			scene.refresh();
		}
	}

	public void setLanguage(int languageId)
	{
		language = languageId;
		texts = ResourceArchive.openReader(languageId);
		ResourceArchive.releaseAll();
	}

	public void resume()
	{
		paused = false;

		if (scene != null)
		{
			scene.resume();
		}
	}

	public void render(Graphics graphics)
	{
		graphics.translate((canvas.getWidth() - canvas.getGameWidth()) / 2, (canvas.getHeight() - canvas.getGameHeight()) / 2);
		graphics.setClip(0, 0, canvas.getGameWidth(), canvas.getGameHeight());

		if (scene != null)
		{
			scene.render(graphics);
		}

		// Undoes whatever translation is in effect, including any left by the scene, so the next
		// paint starts at the origin.
		graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
	}

	/**
	 * A player is built only when none exists; otherwise only currentTrack changes. Tracks 1 to 8
	 * and 11 to 18 load their own resource into slot 0, and any other value, such as 9, 0 or -1,
	 * loads the fallback with -1. Every track from 1 to 18, including 9 and 10, also fills slots 1
	 * and 2.
	 */
	public void loadMusic(int track)
	{
		if (player == null)
		{
			player = new SoundPlayerImpl(canvas, 10);

			switch (track)
			{
				case 1:
				{
					player.load(0, 21504, 1, 0);
					break;
				}
				case 2:
				{
					player.load(0, 21505, 1, 0);
					break;
				}
				case 3:
				{
					player.load(0, 22528, 1, 0);
					break;
				}
				case 4:
				{
					player.load(0, 22529, 1, 0);
					break;
				}
				case 5:
				{
					player.load(0, 22530, 1, 0);
					break;
				}
				case 6:
				{
					player.load(0, 23552, 1, 0);
					break;
				}
				case 7:
				{
					player.load(0, 23553, 1, 0);
					break;
				}
				case 8:
				{
					player.load(0, 23554, 1, 0);
					break;
				}
				case 11:
				{
					player.load(0, 24576, 1, 0);
					break;
				}
				case 12:
				{
					player.load(0, 24577, 1, 0);
					break;
				}
				case 13:
				{
					player.load(0, 25600, 1, 0);
					break;
				}
				case 14:
				{
					player.load(0, 25601, 1, 0);
					break;
				}
				case 15:
				{
					player.load(0, 26624, 1, 0);
					break;
				}
				case 16:
				{
					player.load(0, 26625, 1, 0);
					break;
				}
				case 17:
				{
					player.load(0, 26626, 1, 0);
					break;
				}
				case 18:
				{
					player.load(0, 27649, 1, 0);
					break;
				}
				default:
				{
					player.load(0, 0x6C00, -1, 0);
					break;
				}
			}

			if (track > 0 && track < 19)
			{
				player.load(1, 28672, 1, 0);
				player.load(2, 28673, 1, 0);
			}

			// After loading, the music counts as active but not playing, so startMusic or
			// playMusic must run before anything is heard.
			ResourceArchive.releaseAll();
			musicActive = true;
			musicPlaying = false;
		}

		currentTrack = track;
	}

	/** Turns the music on at the volume level (0-100): loads the current track, for startMusic and switchTrack */
	public void setVolume(int level)
	{
		volume = level;
		// Because loadMusic builds a player only when none exists, calling this with a player in
		// place just stores the level and keeps the current track.
		loadMusic(currentTrack);
	}

	public void startMusic()
	{
		if (musicActive && !musicPlaying)
		{
			player.play(0, 0);
			musicPlaying = true;
		}
	}

	/**
	 * Stops any playing music first, so slot 0 restarts from the given index rather than playing
	 * over itself.
	 */
	public void playMusic(int index)
	{
		stopMusic();
		
		if (musicActive)
		{
			player.play(0, index);
			musicPlaying = true;
		}	
	}

	public void stopMusic()
	{
		if (musicActive && musicPlaying)
		{
			player.stop(0);
			musicPlaying = false;
		}
	}

	public void shutdownPlayer()
	{
		if (player != null)
		{
			player.shutdown();
			player = null;
			musicActive = false;
			currentTrack = -1;
		}
	}

	/**
	 * Does nothing while no player is loaded. For a new track it discards the player so that
	 * loadMusic builds a new one, which leaves the music stopped. For the same track it only
	 * resumes playback if it was stopped.
	 */
	public void switchTrack(int index)
	{
		if (musicActive)
		{
			if (index != currentTrack)
			{
				shutdownPlayer();
				loadMusic(index);
			}
			else if (!musicPlaying)
			{
				startMusic();
			}
		}
	}

	public void saveSettings()
	{
		// Progress is written before stats.
		settings.saveProgress();
		settings.saveStats();
	}
}
