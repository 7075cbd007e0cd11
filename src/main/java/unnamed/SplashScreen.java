/*
 * Runs a family of screens chosen by an integer mode, most of them option lists whose choices
 * switch to another mode. Loading is split up: each onLoadA call runs one step of building the
 * background SpriteLayer, onLoadB clears the phase counter, and onLoadC builds the TextBox overlay
 * whose option ids the input handlers later read back. Every frame, updateFrame sends key presses
 * to the handler for the current mode. Handlers change screens by calling setMode and then
 * restart, which frees the current items and calls init again; mainSprite, overlaySprite,
 * scratchPos, stepCounter and items are shared with BaseScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SplashScreen extends BaseScreen
{
	/**
	 * mode picks both the layout built in onLoadA/onLoadC and the handler used in updateFrame;
	 * stageUnlocked holds an index into GameData.flags.
	 */
	private int mode, stageUnlocked;
	
	public SplashScreen (int nMode)
	{
		mode = nMode;
		// Stays -1 when no flag is set.
		stageUnlocked = -1;
		
		// Scans every flag, so the lowest set index is kept
		for (int i = GameData.flags.length - 1; i >= 0; i--)
			if (GameData.flags[i])
			{
				stageUnlocked = i;
			}
		
		// Only font 1 is left loaded, and it is the one selected for drawing.
		Game.instance.unloadFont(0);
		Game.instance.unloadFont(2);
		Game.instance.unloadFont(3);
		Game.instance.unloadFont(4);
		Game.instance.unloadFont(5);
		Game.instance.selectFont(1);
	}
	
	// Builds the screen one step per call, counting the steps down
	public void onLoadA ()
	{
		// Modes share layouts in three groups; a mode outside these groups adds no sprites here.
		switch (mode)
		{
			case 1:
			case 7:
			case 9:
			case 10:
				switch (stepCounter)
				{
					// Step 0 creates the layer and jumps to 7, so later calls run steps 7, 6, 5
					// and so on down to 1. Sprites therefore land in order: step 7 adds index 0,
					// step 6 adds 1 to 4, step 5 adds 5, step 4 adds 6, step 3 adds 7 and step 2
					// adds 8, filling the capacity of 9 exactly.
					case 0:
						mainSprite = new SpriteLayer();
						
						mainSprite.setFillBackground(false);
						stepCounter = 7;
						mainSprite.setCapacity(9);
						break;
					case 1:
						addItem(mainSprite);
						stepCounter--;
						break;
					case 2:
						mainSprite.addSpriteAt(3074, 3072, 2, 0, 0);
						// Centers sprite 8 across a width of 240; for example, a width of 200
						// gives x = 20. Sprites 1 to 4 are then moved to the same x.
						mainSprite.setSpritePos(8, (240 - mainSprite.getSpriteWidth(8)) / 2, 320);
						
						for (int i = 1; i < 5; i++)
							mainSprite.setSpritePos(i, mainSprite.getSpriteX(8), 0);
						
						stepCounter--;
						break;
					case 3:
						// Sprite 7 is placed at the origin of sprite 0's bounds, so sprite 0 must
						// already exist; step 7 runs earlier and adds it.
						scratchPos = mainSprite.getSpriteBounds(0, 0);
						
						mainSprite.addSprite(3075);
						mainSprite.setSpritePos(7, scratchPos[0], scratchPos[1]);
						
						stepCounter--;
						break;
					case 4:
						mainSprite.addAnimSprite(3074, 3072, 0, 0, 0);
						stepCounter--;
						break;
					case 5:
						mainSprite.addSpriteAt(3074, 3072, 1, 0, 320);
						stepCounter--;
						break;
					case 6:
						mainSprite.addAnimSprite(5147, 5122, 8, 0, 0);
						mainSprite.addAnimSprite(5148, 5123, 8, 0, 0);
						mainSprite.addAnimSprite(5149, 5124, 8, 0, 0);
						mainSprite.addAnimSprite(5152, 5127, 8, 0, 0);
						stepCounter--;
						break;
					case 7:
						mainSprite.addSpriteAt(3074, 3072, 0, 0, 0);
						stepCounter--;
						break;
				}
				break;
			case 2:
			case 5:
			case 6:
			case 8:
			case 11:
				switch (stepCounter)
				{
					case 0:
						mainSprite = new SpriteLayer();
						
						mainSprite.setFillBackground(false);
						// Same build as the first group, with one extra step (2) for a separate
						// two-sprite layer. Every sprite step after it shifts up by one.
						stepCounter = 8;
						mainSprite.setCapacity(9);
						break;
					case 1:
						addItem(mainSprite);
						stepCounter--;
						break;
					case 2:
						SpriteLayer shineLayer = new SpriteLayer();
						
						shineLayer.setCapacity(2);
						shineLayer.setLayer(55);
						
						// The two animated sprites sit at the left edge and at the left edge plus
						// scratchPos[2] of mainSprite's bounds (5, 1). They go on layer 55, apart
						// from the overlay's layer 50.
						scratchPos = mainSprite.getSpriteBounds(5, 1);
						
						shineLayer.addAnimSprite(2053, 2049, 3, scratchPos[0], scratchPos[1]);
						shineLayer.addAnimSprite(2053, 2049, 4, scratchPos[0] + scratchPos[2], scratchPos[1]);
						
						addItem(shineLayer);
						stepCounter--;
						break;
					case 3:
						mainSprite.addSpriteAt(3074, 3072, 2, 0, 320);
						mainSprite.setSpritePos(8, (240 - mainSprite.getSpriteWidth(8)) / 2, 320);
						
						for (int i = 1; i < 5; i++)
							mainSprite.setSpritePos(i, mainSprite.getSpriteX(8), 0);
						
						stepCounter--;
						break;
					case 4:
						scratchPos = mainSprite.getSpriteBounds(0, 0);
						
						mainSprite.addSprite(3075);
						mainSprite.setSpritePos(7, scratchPos[0], scratchPos[1]);
						
						stepCounter--;
						break;
					case 5:
						mainSprite.addAnimSprite(3074, 3072, 0, 0, 0);
						stepCounter--;
						break;
					case 6:
						mainSprite.addSpriteAt(3074, 3072, 1, 0, 320);
						stepCounter--;
						break;
					case 7:
						mainSprite.addAnimSprite(5147, 5122, 8, 0, 0);
						mainSprite.addAnimSprite(5148, 5123, 8, 0, 0);
						mainSprite.addAnimSprite(5149, 5124, 8, 0, 0);
						mainSprite.addAnimSprite(5152, 5127, 8, 0, 0);
						stepCounter--;
						break;
					case 8:
						mainSprite.addSpriteAt(3074, 3072, 0, 0, 0);
						stepCounter--;
						break;
				}
				break;
			case 22:
				switch (stepCounter)
				{
					case 0:
						mainSprite = new SpriteLayer();
						
						// Mode 22 fills the background with a solid color. A capacity of 2 holds
						// the frame added in step 3 and the picture added in step 2.
						mainSprite.setFillBackground(true);
						mainSprite.setBackColor(0xF2E89B);
						stepCounter = 3;
						mainSprite.setCapacity(2);
						break;
					case 1:
						addItem(mainSprite);
						stepCounter--;
						break;
					case 2:
						// The picture is drawn at the origin of the frame sprite added in step 3.
						scratchPos = mainSprite.getSpriteBounds(0, 0);
						
						System.out.println("save = " + GameData.progress[Game.mode] + " & need = " + Tables.thresholds[(Tables.thresholds.length / 2) + Game.mode]);
						
						// Three outcomes. The first is a special picture for one exact state.
						// Otherwise, reaching the threshold picks a picture whose ids are offset
						// by Game.mode, using the second half of Tables.thresholds: with a length
						// of 14 and Game.mode 3, index 10 is compared. Failing both gives the
						// default picture.
						if ((Game.mode == 5)&&(GameData.stats[5][11] == 1)&&(GameData.progress[6] == 0))
							mainSprite.addSpriteAt(16403, 16393, 0, scratchPos[0], scratchPos[1]);
						else
							if (GameData.progress[Game.mode] >= Tables.thresholds[(Tables.thresholds.length / 2) + Game.mode])
								mainSprite.addSpriteAt(16395 + Game.mode, 16385 + Game.mode, 0, scratchPos[0], scratchPos[1]);
							else
								mainSprite.addSpriteAt(16394, 16384, 0, scratchPos[0], scratchPos[1]);
						
						stepCounter--;
						break;
					case 3:
						mainSprite.addSpriteAt(3076, 3073, 0, 0, 0);
						// Centers sprite 0 in a 240 by 320 area.
						mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, (320 - mainSprite.getSpriteHeight(0)) / 2);
						stepCounter--;
						break;
				}
				break;
		}
	}
	
	public void paint (Graphics g)
	{
	}
	
	public void onLoadB ()
	{
		phaseCounter = 0;
	}
	
	public void onLoadC ()
	{
		// screenStateB also serves as the header id in the mode 11 branch below. A non-zero menu
		// sends the mode through the shared list setup, and options holds the ids that
		// getSelectedOption returns to the handlers.
		int screenStateB = -1, menu = 0, options[] = new int[0];
		
		overlaySprite = new TextBox();
		
		switch (mode)
		{
			case 1:
				// Mode 1 shows only a header, set to text id 91 and placed at the bounds of sprite
				// (5, 1).
				scratchPos = mainSprite.getSpriteBounds(5, 1);
				
				menu = 0;
				
				overlaySprite = new TextBox();
				
				overlaySprite.loadFrame(1);
				overlaySprite.setHeader(91, scratchPos[0], scratchPos[1], scratchPos[2]);
				overlaySprite.setOffset(0, 1);
				
				break;
			case 2:
				menu = 1;
				options = new int[]{2, 6, 8, 9};
				break;
			case 5:
				screenStateB = 6;
				menu = 1;
				options = new int[]{25, 12, 30, 41};
				break;
			case 7:
				screenStateB = 8;
				overlaySprite = new TextBox();
				
				overlaySprite.loadFrame(1);
				overlaySprite.setTitle(8, 0, 0);
				overlaySprite.setOffset(0, 1);
				overlaySprite.setFontId(3);
				// The body text has a fixed version line in front of it. The single option, 41, is
				// the one handleHelpInput reacts to.
				overlaySprite.setText("NovaStudio v1.18.0\n" + texts.getString(49));
				
				options = new int[]{41};
				overlaySprite.setItemCount(options.length);
				overlaySprite.setOptions(options);
				overlaySprite.layout();
				break;
			case 8:
				screenStateB = 9;
				overlaySprite = new TextBox();
				
				overlaySprite.loadFrame(1);
				overlaySprite.setTitle(9, 0, 0);
				overlaySprite.setOffset(0, 1);
				overlaySprite.setFontId(0);
				overlaySprite.setText(texts.getString(27));
				
				// handleExitInput acts on ids 38 and 39.
				options = new int[]{38, 39};
				overlaySprite.setItemCount(options.length);
				overlaySprite.setOptions(options);
				overlaySprite.layout();
				break;
			case 9:
				screenStateB = 31;
				overlaySprite = new TextBox();
				
				overlaySprite.loadFrame(1);
				overlaySprite.setTitle(31, 0, 0);
				overlaySprite.setOffset(0, 1);
				overlaySprite.setFontId(0);
				overlaySprite.setText(texts.getString(32));
				
				options = new int[]{39, 38};
				overlaySprite.setItemCount(options.length);
				overlaySprite.setOptions(options);
				overlaySprite.layout();
				break;
			case 10:
				screenStateB = 11;
				overlaySprite = new TextBox();
				
				overlaySprite.loadFrame(1);
				overlaySprite.setTitle(25, 0, 0);
				overlaySprite.setOffset(0, 1);
				overlaySprite.setFontId(0);
				overlaySprite.setText(texts.getString(29));
				
				options = new int[]{39, 38};
				overlaySprite.setItemCount(options.length);
				overlaySprite.setOptions(options);
				overlaySprite.layout();
				break;
			case 11:
				screenStateB = 12;
				menu = 1;
				options = new int[]{13, 16, 17, 18, 19};
				break;
			case 21:
				screenStateB = 5;
				scratchPos = mainSprite.getSpriteBounds(1, 5);
				overlaySprite.loadFrame(1);
				
				break;
			default:
				screenStateB = 0;
				menu = 0;
				break;
		}
		
		// Modes 2, 5 and 11 get a list clipped to the bounds of mainSprite's sprite (5, 1).
		if (menu != 0)
		{
			overlaySprite.setItemCount(options.length);
			
			int [] bounds = mainSprite.getSpriteBounds(5, 1);
			overlaySprite.setClip(bounds[0], bounds[1], bounds[2], bounds[3]);
			
			overlaySprite.setOptions(options);
			overlaySprite.layout();
		}
		
		// Only mode 11 sets screenStateB to 12, so it alone gets a header at the bounds of sprite
		// (5, 2).
		if (screenStateB == 12)
		{
			scratchPos = mainSprite.getSpriteBounds(5, 2);
			overlaySprite.loadFrame(1);
			overlaySprite.setHeader(screenStateB, scratchPos[0], scratchPos[1], scratchPos[2]);
			overlaySprite.setOffset(0, 1);
		}
		
		if (overlaySprite != null)
		{
			// Layer 50 places the overlay relative to the shine layer's 55.
			overlaySprite.setLayer(50);
			overlaySprite.setActive(true);
			
			addItem(overlaySprite);
		}
	}
	
	public void setMode (int nMode)
	{
		mode = nMode;
	}
	
	public void restart ()
	{
		// Sprites are released or cleared before the items array is emptied, and init runs last so
		// the new mode builds on empty slots.
		if (mainSprite != null)
			mainSprite.release();
		
		if (overlaySprite != null)
			overlaySprite.clearSprites();
		
		for (int i = 0; i < items.length; i++)
		{
			items[i].release();
			items[i] = null;
		}
		
		init();
	}
	
	public void updateFrame ()
	{
		// The base update runs first. Input is ignored while a transition is running.
		super.updateFrame();
		
		if (!transitioning)
			switch (mode)
			{
				case 1:
					handleTitleInput();
					break;
				case 2:
					handleMainMenuInput();
					break;
				case 5:
					handleOptionsInput();
					break;
				case 6:
					handleCutsceneInput();
					break;
				case 7:
					handleHelpInput();
					break;
				case 8:
					handleExitInput();
					break;
				case 9:
					handleResetInput();
					break;
				case 10:
					handleSoundInput();
					break;
				case 11:
					handleLanguageInput();
					break;
				case 21:
					handleSplashInput();
					break;
				case 22:
					handleResultPictureInput();
					break;
			}
	}
	
	private void handleResultPictureInput ()
	{
		// This test matches the one that picked the special picture in onLoadA mode 22, so that
		// picture leads to screen 19 with Game.mode set to 6.
		if ((keys.isPressed(15))||(keys.isPressed(21)))
			if ((Game.mode == 5)&&(GameData.stats[5][11] == 1)&&(GameData.progress[6] == 0))
			{
				Game.mode = 6;
				keys.switchScreen((short)19);
			}
			else
				keys.switchScreen((short)3);
	}
	
	private void handleTitleInput ()
	{
		if ((keys.isPressed(15))||(keys.isPressed(21)))
		{
			// Pressing 15 or 21 goes on to mode 11.
			setMode(11);
			restart();
		}
	}
	
	private void handleSoundInput ()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		// Choosing 38 turns sound on at volume 100 and starts the music; choosing 39 shuts the
		// player down. Both go to mode 2, and any other id does nothing.
		if (keys.isPressed(15))
			switch (overlaySprite.getSelectedOption())
			{
				case 38:
					Game.instance.setVolume(100);
					Game.instance.startMusic();
					
					setMode(2);
					restart();
					break;
				case 39:
					Game.instance.shutdownPlayer();
					
					setMode(2);
					restart();
					break;
			}
	}
	
	private void handleMainMenuInput ()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		// Ids map to two screen switches (3 and 22) or to modes 21, 5, 7 and 8.
		if (keys.isPressed(15))
			switch (overlaySprite.getSelectedOption())
			{
				case 2:
					keys.switchScreen((short)3);
					break;
				case 4:
					keys.switchScreen((short)22);
					break;
				case 5:
					setMode(21);
					restart();
					break;
				case 6:
					setMode(5);
					restart();
					break;
				case 8:
					setMode(7);
					restart();
					break;
				case 9:
					setMode(8);
					restart();
					break;
			}
	}
	
	private void handleSplashInput ()
	{
		keys.isPressed(14);
		keys.isPressed(16);
		
		// Keys 22, 13 or 21 return to mode 2.
		if ((keys.isPressed(22))||(keys.isPressed(13))||(keys.isPressed(21)))
		{
			setMode(2);
			restart();
		}
	}
	
	private void handleResetInput ()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		// Every confirm returns to mode 5. Only option 38 clears and saves progress, stats and
		// stage first.
		if (keys.isPressed(15))
		{
			switch (overlaySprite.getSelectedOption())
			{
				case 38:
					GameData.resetProgress();
					GameData.resetStats();
					GameData.resetStage();
					Game.instance.saveSettings();
					Game.settings.saveProgress();
					Game.settings.saveStage();
					// Game.mode also selects entries in progress and thresholds, so it is reset
					// along with them.
					Game.mode = 0;
					break;
			}
			
			setMode(5);
			restart();
		}
	}
	
	private void handleOptionsInput ()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		// Ids 12, 25 and 30 open modes 11, 10 and 9; id 41 returns to mode 2.
		if (keys.isPressed(15))
			switch (overlaySprite.getSelectedOption())
			{
				case 12:
					setMode(11);
					restart();
					break;
				case 25:
					setMode(10);
					restart();
					break;
				case 30:
					setMode(9);
					restart();
					break;
				case 41:
					setMode(2);
					restart();
					break;
			}
	}
	
	private void handleLanguageInput()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		// Key 13 confirms here as well as 15.
		if ((keys.isPressed(15))||(keys.isPressed(13)))
		{
			switch (overlaySprite.getSelectedOption())
			{
				case 13:
					Game.language = 18432;
					break;
				case 16:
					Game.language = 18433;
					break;
				case 17:
					Game.language = 18435;
					break;
				case 18:
					Game.language = 18434;
					break;
				case 19:
					Game.language = 18436;
					break;
			}
			
			// This runs for any selection. An id not listed above keeps the current Game.language
			// and simply applies it again, then reloads the texts and font.
			Game.instance.setLanguage(Game.language);
			texts = Game.texts;
			Game.instance.selectFont(1);
			initScrollText();
			
			// The first pass through here while Game.starting is set goes on to mode 10. The flag
			// is then cleared, so later visits go to mode 2.
			if (Game.starting)
			{
				setMode(10);
				Game.starting = false;
			}
			else
				setMode(2);
			
			restart();
		}
		
		// Key 12 leaves for mode 2 without changing the language.
		if (keys.isPressed(12))
		{
			setMode(2);
			restart();
		}
	}
	
	private void handleCutsceneInput ()
	{
		// Mode 6 navigates with keys 18 and 17 rather than 14 and 16.
		if (keys.isPressed(18))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(17))
			overlaySprite.navigateDown();
		
		// Any of these keys rebuilds mode 6 itself.
		if ((keys.isPressed(22))||(keys.isPressed(19))||(keys.isPressed(15))||(keys.isPressed(21)))
		{
			setMode(6);
			restart();
		}
	}
	
	private void handleHelpInput ()
	{
		// Only option 41 reacts, and no navigation keys are read here.
		if (keys.isPressed(15))
			switch (overlaySprite.getSelectedOption())
			{
				case 41:
					setMode(2);
					restart();
					break;
			}
	}
	
	private void handleExitInput ()
	{
		if (keys.isPressed(14))
			overlaySprite.navigateUp();
		
		if (keys.isPressed(16))
			overlaySprite.navigateDown();
		
		if (keys.isPressed(15))
			switch (overlaySprite.getSelectedOption())
			{
				case 38:
					// Option 38 passes control to DataStream state 3; option 39 goes back to mode
					// 2.
					DataStream.setState(3);
					break;
				case 39:
					setMode(2);
					restart();
					break;
			}
	}
}
