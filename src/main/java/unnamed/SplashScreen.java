package unnamed;

import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;

public class SplashScreen extends BaseScreen
{
	private int mode, stageUnlocked;
	
	public SplashScreen (int nMode)
	{
		mode = nMode;
		stageUnlocked = -1;
		
		// Scans every flag, so the lowest set index is kept
		for (int iZ = GameData.flags.length - 1; iZ >= 0; iZ--)
			if (GameData.flags[iZ])
			{
				stageUnlocked = iZ;
			}
		
		Game.instance.unloadResource(0);
		Game.instance.unloadResource(2);
		Game.instance.unloadResource(3);
		Game.instance.unloadResource(4);
		Game.instance.unloadResource(5);
		Game.instance.selectResource(1);
	}
	
	// Builds the screen one step per call, counting the steps down
	public void onLoadA ()
	{
		switch (mode)
		{
			case 1:
			case 7:
			case 9:
			case 10:
				switch (counter)
				{
					case 0:
						mainSprite = new SpriteLayer();
						
						mainSprite.setFillBackground(false);
						counter = 7;
						mainSprite.setCapacity(9);
						break;
					case 1:
						addItem(mainSprite);
						counter--;
						break;
					case 2:
						mainSprite.addSpriteAt(3074, 3072, 2, 0, 0);
						mainSprite.setSpritePos(8, (240 - mainSprite.getSpriteWidth(8)) / 2, 320);
						
						for (int iZ = 1; iZ < 5; iZ++)
							mainSprite.setSpritePos(iZ, mainSprite.getSpriteX(8), 0);
						
						counter--;
						break;
					case 3:
						boundsArray = mainSprite.getSpriteBounds(0, 0);
						
						mainSprite.addSprite(3075);
						mainSprite.setSpritePos(7, boundsArray[0], boundsArray[1]);
						
						counter--;
						break;
					case 4:
						mainSprite.addAnimSprite(3074, 3072, 0, 0, 0);
						counter--;
						break;
					case 5:
						mainSprite.addSpriteAt(3074, 3072, 1, 0, 320);
						counter--;
						break;
					case 6:
						mainSprite.addAnimSprite(5147, 5122, 8, 0, 0);
						mainSprite.addAnimSprite(5148, 5123, 8, 0, 0);
						mainSprite.addAnimSprite(5149, 5124, 8, 0, 0);
						mainSprite.addAnimSprite(5152, 5127, 8, 0, 0);
						counter--;
						break;
					case 7:
						mainSprite.addSpriteAt(3074, 3072, 0, 0, 0);
						counter--;
						break;
				}
				break;
			case 2:
			case 5:
			case 6:
			case 8:
			case 11:
				switch (counter)
				{
					case 0:
						mainSprite = new SpriteLayer();
						
						mainSprite.setFillBackground(false);
						counter = 8;
						mainSprite.setCapacity(9);
						break;
					case 1:
						addItem(mainSprite);
						counter--;
						break;
					case 2:
						SpriteLayer shineLayer = new SpriteLayer();
						
						shineLayer.setCapacity(2);
						shineLayer.setDelay(55);
						
						boundsArray = mainSprite.getSpriteBounds(5, 1);
						
						shineLayer.addAnimSprite(2053, 2049, 3, boundsArray[0], boundsArray[1]);
						shineLayer.addAnimSprite(2053, 2049, 4, boundsArray[0] + boundsArray[2], boundsArray[1]);
						
						addItem(shineLayer);
						counter--;
						break;
					case 3:
						mainSprite.addSpriteAt(3074, 3072, 2, 0, 320);
						mainSprite.setSpritePos(8, (240 - mainSprite.getSpriteWidth(8)) / 2, 320);
						
						for (int iZ = 1; iZ < 5; iZ++)
							mainSprite.setSpritePos(iZ, mainSprite.getSpriteX(8), 0);
						
						counter--;
						break;
					case 4:
						boundsArray = mainSprite.getSpriteBounds(0, 0);
						
						mainSprite.addSprite(3075);
						mainSprite.setSpritePos(7, boundsArray[0], boundsArray[1]);
						
						counter--;
						break;
					case 5:
						mainSprite.addAnimSprite(3074, 3072, 0, 0, 0);
						counter--;
						break;
					case 6:
						mainSprite.addSpriteAt(3074, 3072, 1, 0, 320);
						counter--;
						break;
					case 7:
						mainSprite.addAnimSprite(5147, 5122, 8, 0, 0);
						mainSprite.addAnimSprite(5148, 5123, 8, 0, 0);
						mainSprite.addAnimSprite(5149, 5124, 8, 0, 0);
						mainSprite.addAnimSprite(5152, 5127, 8, 0, 0);
						counter--;
						break;
					case 8:
						mainSprite.addSpriteAt(3074, 3072, 0, 0, 0);
						counter--;
						break;
				}
				break;
			case 22:
				switch (counter)
				{
					case 0:
						mainSprite = new SpriteLayer();
						
						mainSprite.setFillBackground(true);
						mainSprite.setBackColor(0xF2E89B);
						counter = 3;
						mainSprite.setCapacity(2);
						break;
					case 1:
						addItem(mainSprite);
						counter--;
						break;
					case 2:
						boundsArray = mainSprite.getSpriteBounds(0, 0);
						
						System.out.println("save = " + GameData.progress[Game.mode] + " & need = " + LevelData2.thresholds[(LevelData2.thresholds.length / 2) + Game.mode]);
						
						if ((Game.mode == 5)&&(GameData.stats[5][11] == 1)&&(GameData.progress[6] == 0))
							mainSprite.addSpriteAt(16403, 16393, 0, boundsArray[0], boundsArray[1]);
						else
							if (GameData.progress[Game.mode] >= LevelData2.thresholds[(LevelData2.thresholds.length / 2) + Game.mode])
								mainSprite.addSpriteAt(16395 + Game.mode, 16385 + Game.mode, 0, boundsArray[0], boundsArray[1]);
							else
								mainSprite.addSpriteAt(16394, 16384, 0, boundsArray[0], boundsArray[1]);
						
						counter--;
						break;
					case 3:
						mainSprite.addSpriteAt(3076, 3073, 0, 0, 0);
						mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, (320 - mainSprite.getSpriteHeight(0)) / 2);
						counter--;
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
		screenState = 0;
	}
	
	public void onLoadC ()
	{
		int screenStateB = -1, txtRes = 0, nextItems[] = new int[0];
		
		overlaySprite = new MenuBase();
		
		switch (mode)
		{
			case 1:
				boundsArray = mainSprite.getSpriteBounds(5, 1);
				
				txtRes = 0;
				
				overlaySprite = new ItemMenu();
				
				overlaySprite.setFrameStyle(1);
				overlaySprite.setHeader(91, boundsArray[0], boundsArray[1], boundsArray[2]);
				overlaySprite.setCursor(0, 1);
				
				break;
			case 2:
				txtRes = 1;
				nextItems = new int[]{2, 6, 8, 9};
				break;
			case 5:
				screenStateB = 6;
				txtRes = 1;
				nextItems = new int[]{25, 12, 30, 41};
				break;
			case 7:
				screenStateB = 8;
				overlaySprite = new TextDialog();
				
				overlaySprite.setFrameStyle(1);
				overlaySprite.setTitle(8, 0, 0);
				overlaySprite.setCursor(0, 1);
				overlaySprite.setTextAlign(3);
				overlaySprite.setText("NovaStudio v1.18.0\n" + codec.getString(49));
				
				nextItems = new int[]{41};
				overlaySprite.setItemCount(nextItems.length);
				overlaySprite.setItems(nextItems);
				overlaySprite.build();
				break;
			case 8:
				screenStateB = 9;
				overlaySprite = new TextDialog();
				
				overlaySprite.setFrameStyle(1);
				overlaySprite.setTitle(9, 0, 0);
				overlaySprite.setCursor(0, 1);
				overlaySprite.setTextAlign(0);
				overlaySprite.setText(codec.getString(27));
				
				nextItems = new int[]{38, 39};
				overlaySprite.setItemCount(nextItems.length);
				overlaySprite.setItems(nextItems);
				overlaySprite.build();
				break;
			case 9:
				screenStateB = 31;
				overlaySprite = new TextDialog();
				
				overlaySprite.setFrameStyle(1);
				overlaySprite.setTitle(31, 0, 0);
				overlaySprite.setCursor(0, 1);
				overlaySprite.setTextAlign(0);
				overlaySprite.setText(codec.getString(32));
				
				nextItems = new int[]{39, 38};
				overlaySprite.setItemCount(nextItems.length);
				overlaySprite.setItems(nextItems);
				overlaySprite.build();
				break;
			case 10:
				screenStateB = 11;
				overlaySprite = new TextDialog();
				
				overlaySprite.setFrameStyle(1);
				overlaySprite.setTitle(25, 0, 0);
				overlaySprite.setCursor(0, 1);
				overlaySprite.setTextAlign(0);
				overlaySprite.setText(codec.getString(29));
				
				nextItems = new int[]{39, 38};
				overlaySprite.setItemCount(nextItems.length);
				overlaySprite.setItems(nextItems);
				overlaySprite.build();
				break;
			case 11:
				screenStateB = 12;
				txtRes = 1;
				nextItems = new int[]{13, 16, 17, 18, 19};
				break;
			case 21:
				screenStateB = 5;
				boundsArray = mainSprite.getSpriteBounds(1, 5);
				overlaySprite.setFrameStyle(1);
				
				break;
			default:
				screenStateB = 0;
				txtRes = 0;
				break;
		}
		
		if (txtRes != 0)
		{
			overlaySprite.setItemCount(nextItems.length);
			
			int [] sprbounds = mainSprite.getSpriteBounds(5, 1);
			overlaySprite.setBounds(sprbounds[0], sprbounds[1], sprbounds[2], sprbounds[3]);
			
			overlaySprite.setItems(nextItems);
			overlaySprite.build();
		}
		
		if (screenStateB == 12)
		{
			boundsArray = mainSprite.getSpriteBounds(5, 2);
			overlaySprite.setFrameStyle(1);
			overlaySprite.setHeader(screenStateB, boundsArray[0], boundsArray[1], boundsArray[2]);
			overlaySprite.setCursor(0, 1);
		}
		
		if (overlaySprite != null)
		{
			overlaySprite.setDelay(50);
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
		if (mainSprite != null)
			mainSprite.release();
		
		if (overlaySprite != null)
			overlaySprite.dispose();
		
		for (int iZ = 0; iZ < items.length; iZ++)
		{
			items[iZ].release();
			items[iZ] = null;
		}
		
		init();
	}
	
	public void updateFrame ()
	{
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
					handleLevelSelectInput();
					break;
				case 6:
					handleCutsceneInput();
					break;
				case 7:
					handleHelpInput();
					break;
				case 8:
					handlePauseInput();
					break;
				case 9:
					handleEndingInput();
					break;
				case 10:
					handleSettingsInput();
					break;
				case 11:
					handleWeaponSelectInput();
					break;
				case 21:
					handleSplashInput();
					break;
				case 22:
					handleSaveCheckInput();
					break;
			}
	}
	
	private void handleSaveCheckInput ()
	{
		if ((keys.wasPressed(15))||(keys.wasPressed(21)))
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
		if ((keys.wasPressed(15))||(keys.wasPressed(21)))
		{
			setMode(11);
			restart();
		}
	}
	
	private void handleSettingsInput ()
	{
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if (keys.wasPressed(15))
			switch (overlaySprite.getSelectedItem())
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
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if (keys.wasPressed(15))
			switch (overlaySprite.getSelectedItem())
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
		keys.wasPressed(14);
		keys.wasPressed(16);
		
		if ((keys.wasPressed(22))||(keys.wasPressed(13))||(keys.wasPressed(21)))
		{
			setMode(2);
			restart();
		}
	}
	
	private void handleEndingInput ()
	{
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if (keys.wasPressed(15))
		{
			switch (overlaySprite.getSelectedItem())
			{
				case 38:
					GameData.resetProgress();
					GameData.resetStats();
					GameData.resetStage();
					Game.instance.reloadSettings();
					Game.settings.saveProgress();
					Game.settings.saveStage();
					Game.mode = 0;
					break;
			}
			
			setMode(5);
			restart();
		}
	}
	
	private void handleLevelSelectInput ()
	{
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if (keys.wasPressed(15))
			switch (overlaySprite.getSelectedItem())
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
	
	private void handleWeaponSelectInput()
	{
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if ((keys.wasPressed(15))||(keys.wasPressed(13)))
		{
			switch (overlaySprite.getSelectedItem())
			{
				case 13:
					Game.currentPalette = 18432;
					break;
				case 16:
					Game.currentPalette = 18433;
					break;
				case 17:
					Game.currentPalette = 18435;
					break;
				case 18:
					Game.currentPalette = 18434;
					break;
				case 19:
					Game.currentPalette = 18436;
					break;
			}
			
			Game.instance.setPalette(Game.currentPalette);
			codec = Game.palette;
			Game.instance.selectResource(1);
			initScrollText();
			
			if (Game.running)
			{
				setMode(10);
				Game.running = false;
			}
			else
				setMode(2);
			
			restart();
		}
		
		if (keys.wasPressed(12))
		{
			setMode(2);
			restart();
		}
	}
	
	private void handleCutsceneInput ()
	{
		if (keys.wasPressed(18))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(17))
			overlaySprite.selectNext();
		
		if ((keys.wasPressed(22))||(keys.wasPressed(19))||(keys.wasPressed(15))||(keys.wasPressed(21)))
		{
			setMode(6);
			restart();
		}
	}
	
	private void handleHelpInput ()
	{
		if (keys.wasPressed(15))
			switch (overlaySprite.getSelectedItem())
			{
				case 41:
					setMode(2);
					restart();
					break;
			}
	}
	
	private void handlePauseInput ()
	{
		if (keys.wasPressed(14))
			overlaySprite.selectPrevious();
		
		if (keys.wasPressed(16))
			overlaySprite.selectNext();
		
		if (keys.wasPressed(15))
			switch (overlaySprite.getSelectedItem())
			{
				case 38:
					Clock.setState(3);
					break;
				case 39:
					setMode(2);
					restart();
					break;
			}
	}
}
