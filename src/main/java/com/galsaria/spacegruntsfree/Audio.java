package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * All sound and music. Each FX_ sound is loaded from the file of its lower-case name, so FX_UISELECT
 * plays uiselect.wav. Volumes are steps from 0 to MAXVOLUME, as the profile stores them.
 */
public class Audio {
	public static final int MAXVOLUME=10;

	public static int tempMusicVolume, tempSoundVolume, tempAmbientVolume;

	public static Sound FX_AMBIENCE, FX_ALIENBLASTER, FX_BIGBLASTER, FX_BIGROAR, FX_BIGROARSPIDER, FX_BLASTER3,
		FX_DIRTDEBRI, FX_EXPLODE01, FX_GLASSBREAK, FX_LASER, FX_MONSTERBREATH, FX_OPENDOOR, FX_QUACK, FX_ROCKET,
		FX_SLIMEBULLETS, FX_SMALLROAR, FX_SMALLSQUEEL, FX_TELEPORTBEAM, FX_TELEPORTER, FX_UIAPPEAR, FX_UICANCEL,
		FX_UIDISAPPEAR, FX_UISELECT;

	// sounds the game plays for the sound flags of Player, Monster, FX and Bullets
	public static Sound FX_PLAYERHIT, FX_PLAYERDIE, FX_GAIA, FX_SHIELD, FX_CHAT, FX_FOOTSTEP, FX_REGEN, FX_ENHANCE,
		FX_GUN, FX_MELEE, FX_FLAMER, FX_SHOOTEND, FX_WEAPONSWITCH, FX_MONSTERHIT, FX_LAND, FX_BUZZ;

	public static Music MUSIC;

	static float musicVolume, soundVolume, ambientVolume;
	static long ambienceID=-1;

	public static final void initAudio() {
		for (java.lang.reflect.Field f : Audio.class.getFields()) {
			if (f.getType()==Sound.class) {
				try {
					f.set(null, Gdx.audio.newSound(Gdx.files.internal(f.getName().substring(3).toLowerCase()+".wav")));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		MUSIC=Gdx.audio.newMusic(Gdx.files.internal("music.wav"));
		MUSIC.setLooping(true);
	}

	/**
	 * Applies volume steps at once: the running ambience and music follow, later sounds play at
	 * the new level. A switched-off music or sound channel plays at 0.
	 */
	public static final void setVolumes(int music, int sound, int ambient, boolean useMusic, boolean useSFX) {
		musicVolume=useMusic ? (float)music/MAXVOLUME : 0;
		soundVolume=useSFX ? (float)sound/MAXVOLUME : 0;
		ambientVolume=useSFX ? (float)ambient/MAXVOLUME : 0;

		if (ambienceID>=0) FX_AMBIENCE.setVolume(ambienceID, ambientVolume);
		if (MUSIC!=null) MUSIC.setVolume(musicVolume);
	}

	public static final void setVolumes(PlayerProfile p) {
		setVolumes(p.musicVolume, p.soundVolume, p.ambientVolume, p.useMusic, p.useSFX);
	}

	public static final void startAmbience() {
		FX_AMBIENCE.stop();
		ambienceID=FX_AMBIENCE.loop(ambientVolume);
		MUSIC.setVolume(musicVolume);
		MUSIC.play();
	}

	public static final void playSound(Sound fx) {
		if (soundVolume>0) fx.play(soundVolume);
	}

	/**
	 * A pitch between 0.9 and 1.1. It draws unseeded, so it never shifts a seeded level.
	 */
	public static final void playSoundPitched(Sound fx) {
		if (soundVolume>0) fx.play(soundVolume, 0.9f+Globals.getRandomUnseeded(21)/100f, 0);
	}
}
