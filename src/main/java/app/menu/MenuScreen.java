/*
 * Runs the main menu screen. show() puts a theme-coloured backdrop on the shared background stage
 * and a title and buttons into menuGroup, then sends input through a multiplexer so this class
 * sees keys before the stage does. Each button tap plays a press animation and locks menuGroup,
 * then acts when the animation ends: it changes screen behind a fade, cycles the theme, toggles
 * sound, or opens the exit dialog. The exit dialog lives in exitGroup, slides in from the left,
 * and is torn down by its own buttons or by the back key. The busy flag, together with the
 * touchability of both groups, keeps taps and back presses from overlapping while animations run.
 */
package app.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.BlockGame;
import game.GameService;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

import ui.ActorFactory;

/**
 * Extending InputAdapter lets keyDown receive keys through the multiplexer that show() installs.
 */
public class MenuScreen extends InputAdapter implements Screen {

	public Stage stage;
	public AssetManager assets;
	/**
	 * exitGroup is null whenever the dialog is closed, and showExitDialog and keyDown test that
	 * null to tell whether it is open.
	 */
	Group menuGroup,exitGroup;
	
	/**
	 * Sits on BlockGame.backgroundStage, which render draws before stage, so it stays behind the
	 * menu.
	 */
	private Group backgroundGroup;
	
	/**
	 * paused stops act() in render, which freezes animations while drawing goes on; busy marks a
	 * tap or dialog transition in progress and gates the back key.
	 */
	boolean paused, busy;
	/**
	 * Dims the menu behind the dialog. It is shown only once the slide-in finishes and is hidden
	 * before any slide-out starts.
	 */
	Image darkOverlay;

	/**
	 * The groups are attached empty here; their content is added in show().
	 */
	public MenuScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets;

		menuGroup = new Group();
		stage.addActor(menuGroup);
		backgroundGroup = new Group();
		BlockGame.backgroundStage.addActor(backgroundGroup);
		
	}

	@Override
	public void hide() {
		onClose();
		busy=false;
		dispose();
	}
	
	/**
	 * Empty hook, called from hide() before teardown.
	 */
	public void onClose(){};
	
	

	public void showExitDialog(){
		// Does nothing while the dialog is already open.
		if(exitGroup==null){
			exitGroup = new Group();
			stage.addActor(exitGroup);
			// Both groups are locked until the slide-in completes, so no button can be tapped
			// mid-animation.
			menuGroup.setTouchable(Touchable.disabled);
			exitGroup.setTouchable(Touchable.disabled);
			// Starts one scaled screen width off to the left; the action at the end of this method
			// moves it to 0,0.
			exitGroup.setPosition(-BlockGame.screenWidth*BlockGame.screenScale, 0);
			
			// The overlay runs from -W*s to +W*s on each axis relative to the group, so it still
			// covers the whole view at any point of the slide.
			darkOverlay=ActorFactory.addNamedImage(exitGroup, BlockGame.assetPath+"dark.png", -BlockGame.screenWidth*BlockGame.screenScale, -BlockGame.screenHeight*BlockGame.screenScale, 2*BlockGame.screenWidth*BlockGame.screenScale, 2*BlockGame.screenHeight*BlockGame.screenScale, 1, false,Touchable.disabled,null, assets);

			ActorFactory.addNamedColorImage(exitGroup, BlockGame.assetPath+"rect.png",BlockGame.themeColors[BlockGame.themeIndex],0.075F*BlockGame.screenWidth, 0.45F*BlockGame.screenHeight, 0.85F*BlockGame.screenWidth, 0.365F*BlockGame.screenWidth, 1, true, Touchable.disabled, null , assets);

			// alignment 1 = center
			ActorFactory.addSquareLabel(exitGroup, " Do You Want To Exit ? ", BlockGame.font, Color.WHITE, 0.47F*BlockGame.screenWidth, 0.6F*BlockGame.screenHeight, BlockGame.screenWidth*.05f, 1, true, Touchable.disabled);

			// The lowercase forms "yes", "rate" and "not" become button names that the listener
			// matches; the uppercase forms are the visible labels.
			String[] menuItems= new String[]{"Yes","Rate","Not"};
			for(byte i=0;i<menuItems.length;i++){
				// x = 0.1W + i*0.3W gives 0.1W, 0.4W and 0.7W; each button is 0.2W wide, leaving
				// 0.1W gaps.
				Actor btnactor=ActorFactory.addNamedImage(exitGroup, BlockGame.assetPath+"newbtn.png", 0.1F*BlockGame.screenWidth+i*(0.3F*BlockGame.screenWidth), 0.46F*BlockGame.screenHeight, 0.2F*BlockGame.screenWidth,0.11F*BlockGame.screenWidth, 1, true, Touchable.enabled,  menuItems[i].toLowerCase() , assets);
				Container<Label> container=ActorFactory.addNamedContainerLabel(exitGroup, menuItems[i].toUpperCase(), BlockGame.dialogFont, Color.WHITE,  btnactor.getX()+btnactor.getWidth()*0.36F,btnactor.getY()+btnactor.getHeight()*0.28F, BlockGame.screenWidth*.05f, true, Touchable.disabled, false,2, "");
				// Storing the label container on the button lets the press animation scale both
				// together.
				btnactor.setUserObject(container);
			}

			exitGroup.addListener(new InputListener(){

				@Override
				public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
					// Only the first finger counts.
					if(pointer==0){
						// hit() skips actors set to Touchable.disabled, so the overlay, panel and
						// labels cannot be returned here.
						final Actor hit = exitGroup.hit(x, y,true);
						if(hit!=null && hit.getName()!=null){
							// Locking the dialog at once stops a second tap in the 0.2s press
							// animation from queuing another action.
							exitGroup.setTouchable(Touchable.disabled);
							if(!BlockGame.soundOff)
								BlockGame.clickSound.play();
							
							Container item=(Container)hit.getUserObject();
							if(item!=null)
								item.addAction(Actions.sequence(Actions.scaleTo(0.950f,0.950f,0.1f),Actions.scaleTo(1.0f,1.0f,0.1f)));

							hit.addAction(Actions.sequence(Actions.scaleTo(0.950f,0.950f,0.1f),Actions.scaleTo(1.0f,1.0f,0.1f),Actions.run(new Runnable() {
								@Override
								public void run() {
									darkOverlay.setVisible(false);
									if("yes".equals(hit.getName())){
										// Both stages fade out over 0.25s before the app exits.
										BlockGame.backgroundStage.addAction(Actions.sequence(Actions.alpha(0.0f,0.25f)));
										stage.addAction(Actions.sequence(Actions.alpha(0.0f,0.25f),Actions.run(new Runnable() {
											@Override
											public void run() {
												busy=false;
												Gdx.app.exit();	
											}})));
									} else{
										// Opens the rate URL only when a service exists, then
										// closes the dialog the same way "not" does.
										if("rate".equals(hit.getName())){
											GameService service = BlockGame.game.service;
											if (service != null) {
												Gdx.net.openURI(service.getRateUrl());
											}
										}

										// Slides out, then clears, removes and nulls exitGroup so
										// the next showExitDialog builds a fresh dialog; menuGroup
										// gets childrenOnly back.
										exitGroup.addAction(Actions.sequence(Actions.moveTo(-BlockGame.screenWidth*BlockGame.screenScale, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable() {
											@Override
											public void run() {
												if(exitGroup!=null){
													exitGroup.clear();
													exitGroup.remove();
													exitGroup=null;
												}
												menuGroup.setTouchable(Touchable.childrenOnly);
												busy=false;
											}	
										})));
									}
								}
							})));

						}
					}
					// Returning false means the touch is not claimed, so no touchUp or drag
					// follows for this listener.
					return false;
				}

			});

			// 0.51s swingOut slide to 0,0; the overlay and buttons are enabled only once it
			// arrives.
			exitGroup.addAction(Actions.sequence(Actions.moveTo(0, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable(){
				@Override
				public void run() {
					darkOverlay.setVisible(true);
					exitGroup.setTouchable(Touchable.childrenOnly);
				}
			})));
		}

	}
	

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void show() {
		// Hides the banner while the menu is up, when a service is present.
		if(BlockGame.game.service!=null){
			BlockGame.game.service.setBannerVisible(false,true);
		}

		// bg is kept in a local so the theme branch of the listener can recolour it.
		Image bg=ActorFactory.addScaledImage(backgroundGroup, BlockGame.assetPath+"rect.png", 0.0F, 0.0F, BlockGame.screenWidth,BlockGame.screenHeight, 1,true,Touchable.disabled,assets);
		bg.setColor(BlockGame.themeColors[BlockGame.themeIndex]);
		
		ActorFactory.addImage(menuGroup, BlockGame.assetPath+"titles.png", 0.1F*BlockGame.screenWidth, 0.83F*BlockGame.screenHeight, 0.8F*BlockGame.screenWidth, 0.25F*BlockGame.screenWidth,1,1, true,Touchable.disabled,assets);

		// Buttons stack downward at y = 0.65H - i*0.27W: 0.65H, 0.65H-0.27W, 0.65H-0.54W. The
		// third button is named "soff" or "son" from the current sound state, not "sound", so its
		// name alone tells the listener which way to toggle.
		String[] menuItems= new String[]{"1010  BLOCK","Classic","Sound"};
		for(byte i=0;i<menuItems.length;i++){
			Actor btnactor=ActorFactory.addNamedImage(menuGroup, BlockGame.assetPath+"newbtn.png", 0.25F*BlockGame.screenWidth, 0.65F*BlockGame.screenHeight - i*(0.27F*BlockGame.screenWidth), 0.5F*BlockGame.screenWidth, 0.2F*BlockGame.screenWidth,1, true, Touchable.enabled,  i==2 ? BlockGame.soundOff ? "soff" : "son" : menuItems[i].toLowerCase(), assets);
			Container<Label> container=ActorFactory.addNamedContainerLabel(menuGroup, menuItems[i].toUpperCase(), BlockGame.font, Color.WHITE,  btnactor.getX()+btnactor.getWidth()*0.45F,btnactor.getY()+btnactor.getHeight()*0.4F, BlockGame.screenWidth*.05f, true, Touchable.disabled, false,2, "");
			btnactor.setUserObject(container);
			
			// When sound is off, the button and its label start dimmed to match.
			if(i==2 && BlockGame.soundOff){
				btnactor.setColor(Color.DARK_GRAY);
				container.getActor().setColor(Color.DARK_GRAY);
			}
		}
		
		// Theme and Exit share a fourth row at 0.65H-0.81W, at x 0.1W and 0.6W, each 0.3W wide.
		Actor btnactor=ActorFactory.addNamedImage(menuGroup, BlockGame.assetPath+"newbtn.png", 0.1F*BlockGame.screenWidth, 0.65F*BlockGame.screenHeight - 3*(0.27F*BlockGame.screenWidth), 0.3F*BlockGame.screenWidth, 0.15F*BlockGame.screenWidth,1, true, Touchable.enabled,"theme" , assets);
		Container<Label> container=ActorFactory.addNamedContainerLabel(menuGroup, "theme".toUpperCase(), BlockGame.font, Color.WHITE,  btnactor.getX()+btnactor.getWidth()*0.40F,btnactor.getY()+btnactor.getHeight()*0.37F, BlockGame.screenWidth*.05f, true,Touchable.disabled, false,2, "");
        btnactor.setUserObject(container);

        btnactor=ActorFactory.addNamedImage(menuGroup, BlockGame.assetPath+"newbtn.png", 0.6F*BlockGame.screenWidth, 0.65F*BlockGame.screenHeight - 3*(0.27F*BlockGame.screenWidth), 0.3F*BlockGame.screenWidth, 0.15F*BlockGame.screenWidth,1, true, Touchable.enabled, "exit", assets);
        container=ActorFactory.addNamedContainerLabel(menuGroup, "Exit".toUpperCase(), BlockGame.font, Color.WHITE,  btnactor.getX()+btnactor.getWidth()*0.40F,btnactor.getY()+btnactor.getHeight()*0.37F, BlockGame.screenWidth*.05f, true,Touchable.disabled, false,2, "");
        btnactor.setUserObject(container);

		menuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, final float x,
					                 final float y, int pointer, int button) {
				if(pointer==0){
					final Actor hit = menuGroup.hit(x, y,true);
					if(hit!=null&&hit.getName()!=null){

						final Container item=(Container)hit.getUserObject();
						if(item!=null){
							item.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f,0.12f),Actions.scaleTo(1.0f,1.0f,0.12f)));
						}
												
						if(!BlockGame.soundOff)
							BlockGame.clickSound.play();
						// The menu is locked for the length of the press. Branches that stay on
						// this screen unlock it themselves, screen changes leave it locked, and
						// the exit branch leaves it to the dialog's close path.
						busy=true;
						menuGroup.setTouchable(Touchable.disabled);
						System.out.println(" touch down common group actor "+hit.getName());
						
						hit.addAction(Actions.sequence(Actions.scaleTo(0.947f,0.947f,0.12f),Actions.scaleTo(1.0f,1.0f,0.12f),Actions.run(new Runnable() {
							@Override
							public void run() {
								// The two spaces match the lowercase name of the "1010  BLOCK"
								// button.
								if("1010  block".equalsIgnoreCase(hit.getName())){
									BlockGame.layoutMode=2;
									
									stage.addAction(Actions.sequence(Actions.fadeOut(0.5f),Actions.run(new Runnable() {
										@Override
										public void run() {
											// setScreen runs between the fade-out and fade-in, so
											// the new screen appears as the stage fades back up.
											BlockGame.game.setScreen(new GameScreen(stage, assets));
										}}),Actions.fadeIn(0.5f)));
									
								} else if("classic".equals(hit.getName())){
									BlockGame.layoutMode=0;
									stage.addAction(Actions.sequence(Actions.fadeOut(0.5f),Actions.run(new Runnable() {
										@Override
										public void run() {
											BlockGame.game.setScreen(new LevelSelectScreen(stage, assets));
										}}),Actions.fadeIn(0.5f)));
									
								} else if("theme".equalsIgnoreCase(hit.getName())){
									// Cycles 0→1→2→3→0; any other index is left unchanged.
									if(BlockGame.themeIndex==0){
										BlockGame.themeIndex=1;
									} else if(BlockGame.themeIndex==1){
										BlockGame.themeIndex=2;
									} else if(BlockGame.themeIndex==2){
										BlockGame.themeIndex=3;
									}else if(BlockGame.themeIndex==3){
										BlockGame.themeIndex=0;
									}
									
									System.out.println(" inside theme touch "+BlockGame.themeIndex);
									bg.setColor(BlockGame.themeColors[BlockGame.themeIndex]);
									busy=false;
									menuGroup.setTouchable(Touchable.enabled);
									
								} 
								else if("soff".equalsIgnoreCase(hit.getName())){
									// Renaming the button flips which branch the next tap takes.
									hit.setName("son");
									BlockGame.soundOff=false;
									hit.setColor(Color.WHITE);
									((Label)item.getActor()).setColor(Color.WHITE);
									busy=false;
									menuGroup.setTouchable(Touchable.enabled);
								}  else if("son".equalsIgnoreCase(hit.getName())){
									hit.setName("soff");
									BlockGame.soundOff=true;
									hit.setColor(Color.DARK_GRAY);
									((Label)item.getActor()).setColor(Color.DARK_GRAY);
									busy=false;
									menuGroup.setTouchable(Touchable.enabled);
								} else if("rate".equalsIgnoreCase(hit.getName())){
									Gdx.net.openURI(BlockGame.game.service.getRateUrl());
									busy=false;
									menuGroup.setTouchable(Touchable.enabled);
								}	
								else if("exit".equalsIgnoreCase(hit.getName())){
									// busy stays true here, so a back press while the dialog is
									// open closes it.
									showExitDialog();
								}									

							}
							
						})));
						
					}	
				}
				return false;
			}

		});



		// This class comes first, so keyDown sees BACK and ESCAPE; it returns false, so the stage
		// receives them too.
		Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
		// Keeps the Android back key from leaving the app, so keyDown can handle it.
		Gdx.input.setCatchBackKey(true);
	}


	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		// After the viewport update, the camera is pinned back to a fixed world point.
		stage.getCamera().position.x=360.0f;
		stage.getCamera().position.y=640.0f;
		stage.getCamera().update();
	}
	
	public void dispose(){
		// Each group is cleared and detached from its stage. Only backgroundGroup is nulled here.
		if(menuGroup!=null){
			menuGroup.clear();
			menuGroup.remove();
		}
		
		if(exitGroup!=null){
			exitGroup.clear();
			exitGroup.remove();
		}
		
		if(backgroundGroup!=null){
			backgroundGroup.clear();
			backgroundGroup.remove();
			backgroundGroup=null;
		}
	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, no actions advance, but the last frame is still drawn.
		if (!paused) {
			BlockGame.backgroundStage.act();
			stage.act();
		}
		BlockGame.backgroundStage.draw();
		stage.draw();
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
			// Back opens the dialog only when it is closed and nothing else is in progress.
			if(exitGroup==null && !busy){
				busy=true;
				showExitDialog();
			} else if(busy && exitGroup!=null) {
				darkOverlay.setVisible(false);
				exitGroup.addAction(Actions.sequence(Actions.moveTo(-BlockGame.screenWidth*BlockGame.screenScale, 0,0.51f,Interpolation.swingOut),Actions.run(new Runnable() {
					@Override
					public void run() {
						if(exitGroup!=null){
							exitGroup.clear();
							exitGroup.remove();
							exitGroup=null;
						}
						menuGroup.setTouchable(Touchable.childrenOnly);
						busy=false;	
					}}
				)));
			}
		}

		// Returning false lets the stage also handle the key.
		return false;
	}
}
