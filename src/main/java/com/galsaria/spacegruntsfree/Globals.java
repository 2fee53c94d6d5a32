/*
 * Holds the game's shared constant tables and its random-number service as static members, read by
 * index rather than through objects. Most tables are parallel arrays: a name array, a description
 * array and a numeric table share one index, so a character, item, monster, weapon or tutorial
 * entry sits at the same position in each. Random numbers come either from a java.util.Random
 * instance or from a 60000-entry table that fillRandomTable builds from three seeds, and getRandom
 * picks between them using the getRandomSeeded flag. For repeatable sequences, fillRandomTable has
 * to run before that flag is set to true, because an unfilled table holds only zeros. Debug
 * logging is also routed through here, gated by a compile-time switch.
 */
package com.galsaria.spacegruntsfree;

import com.badlogic.gdx.Gdx;

import java.util.Random;

/**
 * Every member is static, so the tables are shared by the whole program and the random fields form
 * one global stream that every caller advances together.
 */
public class Globals {

        /**
         * A compile-time constant checked by debug(); while it is true every debug call logs, and
         * setting it to false turns debug into a no-op without touching its callers.
         */
        public static final boolean DEBUGGING = true;

        public static final String VERSION = "1.7.3";



        /**
         * Directions are numbered clockwise from UP (UP 0, RIGHT 1, DOWN 2, LEFT 3), so (d + 2) %
         * 4 gives the opposite direction and (d + 1) % 4 the next one clockwise; for example, LEFT
         * 3 gives (3 + 2) % 4 = 1, which is RIGHT.
         */
        public static final int LEFT = 3;
        public static final int RIGHT = 1;
        public static final int UP = 0;
        public static final int DOWN = 2;

        public static final int I_ITEM_HITBASED = 0;
        public static final int I_ITEM_TURNBASED = 1;
        public static final int I_ITEM_MOVEBASED = 2;
        public static final int I_ITEM_SHOOTBASED = 3;

        /**
         * Each base character's best-run slot is its CHARACTER_ value plus one (captain 0 to 1,
         * strongarm 1 to 2, techjunky 2 to 3), which leaves slot 0 for the leaderboard; the b-skin
         * characters have no slot of their own in this set.
         */
        public static final int BEST_RUN_LEADERBOARD = 0;
        public static final int BEST_RUN_STRONGARM = 2;
        public static final int BEST_RUN_CAPTAIN = 1;
        public static final int BEST_RUN_TECHJUNKY = 3;

        /**
         * CHARACTER_CAPTAIN and the constants further down (1 to 5) index characterNames,
         * characterDescription and characterSpecs alike; each b-skin index is its base character
         * plus 3, so strongarm 1 maps to "strongarm (b-skin)" at 4.
         */
        public static final int CHARACTER_CAPTAIN = 0;
        /**
         * The six entries must stay in the order of the CHARACTER_ constants and line up with
         * characterDescription and the six rows of characterSpecs, or a character shows another's
         * text or stats.
         */
        public static final String[] characterNames = {"captain", "strongarm", "techjunky", "captain (b-skin)", "strongarm (b-skin)", "techjunky (b-skin)"};

        public static final String[] characterDescription = { "a sharp mind when it comes to battle, a clear focus on his surroundings makes him very good at finding usable items",
                "if you look up space grunt in the dictionary, it has his picture. less brain, more strength, a great character if you like to kill some aliens",
                "what she lacks in raw firepower, she makes up for in tech knowledge. squeezing the most out of any tech she might find",
                "using his sharp mind and focus he managed to survive a nasty acid accident in nuclear radiation areas",
                "battle-hardened he managed to survive a spider nest using nothing but a damaged battle suit",
                "her knowledge of damaged tech managed to transform her into a cybernetic being after a teleport incident" };

        // one row of three values per character
        public static final int[][] characterSpecs = {  {2,1,3},
                {3,2,1},
                {1,3,2},
                {2,2,3},
                {3,2,2},
                {2,3,2}};

        /**
         * Thirty caption strings sit in one flat array with nothing marking where one sequence
         * ends, so callers depend on fixed positions and inserting an entry shifts every later
         * index.
         */
        public static final String[] animationText = {"a moon base", "with a distress signal", "that can't go wrong..",
                "... ", "guess ripley", "was unavailable?", "let's take this", "one step", "at a time", "get ready!",
                "a gate?", "perhaps this is a bad idea", "it looks like", "a stargate", "good thing I watched",
                "all SG-1 episodes..", "anybody seen that movie", "with that cave..", "..and those monsters", "no?",
                "nobody?", "this is probably a shortcut", "probably?", "uhm.. ", "any ideas?", "it's a hole", "...",
                "it looks ancient", "let's just take the leap", "a quantum leap"};


        public static final int CHARACTER_STRONGARM = 1;
        public static final int CHARACTER_TECHJUNKY = 2;
        public static final int CHARACTER_CAPTAIN_BSKIN = 3;
        public static final int CHARACTER_STRONGARM_BSKIN = 4;
        public static final int CHARACTER_TECHJUNKY_BSKIN = 5;



        /**
         * These values 4 to 6 continue after the BEST_RUN_ values 0 to 3, so the two sets never
         * collide when they share one numbering.
         */
        public static final int LEADERBOARD_TODAY = 4;
        public static final int LEADERBOARD_YESTERDAY = 5;
        public static final int LEADERBOARD_DAYBEFORE = 6;



        /**
         * Eleven cue numbers, 0 to 10; they are a separate set from the ANIM_ codes below, which
         * start at 1 instead of 0.
         */
        public static final int animCOOL = 0;
        public static final int animTOYS = 1;
        public static final int animCHOOSEWISELY = 2;
        public static final int animBESTTOIMPROVE = 3;
        public static final int animOURHEALTH = 4;
        public static final int animBUT = 5;
        public static final int animLOOKATTHETOYS = 6;
        public static final int animALIENS = 7;
        public static final int animLOOKDANGEROUS = 8;
        public static final int animLETSTAKEIT = 9;
        public static final int animONESTEP = 10;

        public static final int ANIM_GAMEINTRO = 1;
        public static final int ANIM_ALIENPORTAL = 2;
        public static final int ANIM_CAVEDOOR = 3;
        public static final int ANIM_ANOMALY = 4;

        // weapon combos
        public static final int combo_Haste = 0;
        /**
         * combo_Haste, combo_Warp and combo_Pulse plus 38 land on the itemNames entries "haste"
         * 38, "warp" 39 and "pulse" 40; combo_Superbolt 3 plus 38 would give 41, one past the last
         * item.
         */
        public static final int combo_Warp = 1;
        public static final int combo_Pulse = 2;
        public static final int combo_Superbolt = 3;


        /**
         * The values 0 to 6 index all four tutorial text arrays, each of which holds seven entries
         * in this same order, so a new topic needs a new constant and a matching entry in every
         * array.
         */
        public static final int tutorial_weapons = 0;
        public static final int tutorial_inventory = 1;
        public static final int tutorial_map = 2;
        public static final int tutorial_movement = 3;
        public static final int tutorial_interact = 4;
        public static final int tutorial_datacard = 5;
        public static final int tutorial_autosave = 6;

        /**
         * The '|' characters and the '~' plus digit tokens are part of the text and differ per
         * input device (keyboard uses ~5 and ~7 where the gamepad text uses ~3 and ~1), so edit
         * them per array instead of copying lines between arrays.
         */
        public static final String[] tutorialKeyboard = { "You have three main weapon types ||use keys 1 2 and 3 to select weapon",
                "Usable items are placed in your inventory|press ~5 to access your inventory",
                "Press ~7 to access an overview map",
                "Use direction keys to turn and walk around",
                "Little arrows indicate interaction, walk against the object to activate",
                "Find a computer to activate datacards. Datacards contain info on monsters and surroundings",
                "progress is automatically saved after each level, but deleted when you die!||hint: do not die"};

        public static final String[] tutorialGamepad = { "You have three main weapon types ||Use ~0 to cycle through weapons, or LB and RB to switch.",
                "Usable items are placed in your inventory|use ~3 to access your inventory",
                "Press ~1 to access an overview map",
                "Use DPAD or Left-stick move around",
                "Little arrows indicate interaction, walk against the object to activate",
                "Find a computer to activate datacards. Datacards contain info on monsters and surroundings",
                "progress is automatically saved after each level, but deleted when you die!||hint: do not die"};

        public static final String[] tutorialMouse = { "You have three main weapons types ||use keys 1 2 and 3 to select weapon",
                "Usable items are placed in your inventory|press ~5 to access your inventory",
                "Press RMB or ~7 to access an overview map",
                "Select the spot you want to move or attack and click with left button",
                "Little arrows indicate interaction, walk against the object to activate",
                "Find a computer to activate datacards. Datacards contain info on monsters and surroundings",
                "progress is automatically saved after each level, but deleted when you die!||hint: do not die"};


        /**
         * Unlike the keyboard, gamepad and mouse texts, these strings contain no '~' tokens; only
         * the last entry uses '|'.
         */
        public static final String[] tutorialTouch = { "You have three main weapon types. Tap the flashing weapon icon to select your weapon",
                "Usable items are placed in your inventory. Tap the flashing backpack to access your inventory",
                "Tap the flashing radar button to access an overview map and pause menu",
                "Use directional buttons to move around",
                "Little arrows indicate interaction, walk against the object to activate",
                "Find a computer to activate datacards. Datacards contain info on monsters and surroundings",
                "progress is automatically saved after each level, but deleted when you die!||hint: do not die"};



        /**
         * Thirty short card lines, one element per source line.
         */
        public static final String[] storyDataCard = { "I was lucky to get out.. now I'm just trying to survive out here",
                "all that experimenting, it just HAD to go wrong. I told them!",
                "everywhere.. aliens..monsters.. oh god.. what happened",
                "are you here to rescue us? all the hallways are so dark",
                "they keep coming, where are they coming from??!",
                "you better stay here my friend, the lower levels are even worse!",
                "hihihi.. dna my son! D N A ! that's the key to all!",
                "the big aliens, that's not even possible with just dna modifications!",
                "more guys with guns.. last time you guys were here, this happened!",
                "a weird.. shining.. doorway or gate.. never seen anything like it",
                "soldiers and guards went through, but never came back",
                "we don't know what's on the other side.. but it should be stopped",
                "those eyes.. don't look into his eyes!",
                "they hooked it up to the machine.. we.. we did this!",
                "it must be destroyed!",
                "sealed up areas of the moonbase are still visible on your map",
                "there are secret dimensions.. aliens took a lot of our gadgets there",
                "collect those datacards! they will help you identify all these aliens",
                "damn planet.. if humans die here, they turn into zombies!",
                "a good tech can use a crowbar and an EMP for some extra power",
                "that alienstone thing.. I think it opens a door somewhere..",
                "a fighter could combine a battlesuit and invisibility..just saying!",
                "they say that the alien that caused this is a portal monster.. ",
                "release his chains!! RELEASE.. HIS.. CHAINS!!",
                "this is no nuclear throne man! this is so much more!!!",
                "subscribe to our newsletter... uh.. what!?",
                "save your ammo ! be smart!",
                "....",
                "we are doomed! DOOM-ED !",
                "garble garble garble"};




        /**
         * Where a source line ends in +, it is joined to the next one into a single element, so
         * the array holds 15 entries despite spanning more lines; the joining adds no separator,
         * so any space between two sentences must be inside the literals.
         */
        public static final String[] storyDataCardFull = { "We met survivors who managed to flee the moonbase and are now stranded on the planet surface surrounded by aliens." +
                "They only have their instincts helping them stay alive, we need to get transporter ships out here asap!",
                "One of the scientists we met told us he had tried warning the others about stopping the experiments. " +
                "He didn't mention which experiments, but his eyes were full of fear.",
                "Most of the survivors we found outside were going crazy, we had trouble talking to them. " +
                "The fact that the planet is slowly being run over by aliens probably means these guys  won't make it very long..",
                "Inside the moonbase we found more survivors, the dark and alien-infested hallways are making it hard to take them with us. " +
                "We can only keep track of their position and hope they will be here when we return",
                "what ever is going on here, it happened very fast. most survivors have no idea what happened and so we haven't been able to find any answers. " +
                "We keep on moving towards the inner area's of the base",
                "it seems we are getting closer to the core of the infestation. " +
                "besides the aliens we are now also fighting against humanoid space pirates and marauders. Not sure where they come from",
                "besides a few weird scientists, not much is helping us figure out what the frag has happened here" +
                 " some reports mention DNA experiments, which in my book is never a good thing!",
                "what ever it was that they did in this sciense outpost, it now seems to point to military experiments. " +
                "my guess is they tried to use the power of these aliens..",
                "another, most likely, military team was here before us, probably to try and shut things down.. damn fools were in over their heads!",
                "we have a lead on some sort of doorway being tested on. the reports mention an ancient race creating it." +
                " there has not been any proof of this so far..",
                "the military team apparently went through a doorway and never came back. I noticed some of these human-like aliens wearing military style outfits.. could there be a connection?",
                "what ever this is, it's now clear that the doorway is causing all of this. Whatever is on the other side we have to shut it down and close the doorway",
                "it seems like the doorway is some sort of being, with tentacles! the fools have been experimenting on it which caused it to create this mess.. ",
                "our only solution is to destroy this portal like creature. it should hopefully close the dimensional rift which is causing all these aliens to swarm the moonbase.",
                "we are close. this might be the last entry in the log.. we'll try to close the rift either from this side.. or the other."};


        /**
         * Thirteen prefixes kept independent of the monster index, so this list can change length
         * without shifting any monster data.
         */
        public static final String[] monsterPrefix = {"funky","grumpy","cheeky","obnoxious","small","tiny","weird","lovable","rude","dangerous","awesome","manic","maniacal"};
        /**
         * Thirty-six names; name i matches monsterDataCard[i] and the six ints of monsterCPUImage
         * starting at i * 6, so monster 3, "strugger", reads entries 18 to 23 (52,35,12,11,4,5),
         * and the empty data-card entries at 14 and 34 belong to "explosion" and "exit device".
         * Some sixth values in monsterCPUImage are -1 or 0, so code reading them cannot assume a
         * positive number.
         */
        public static final String[] monsterNames = {"critter","tartar","drone","strugger","skitter","security bot","activated bot","alien slime","laser turret","cyberalien",
                "marauder","tallion","space pirates","flames","explosion","warper","worm","alien plant","bomb critter","spawner","acid","fire spread","mommy spider","spider",
                "zombie","reinforcement","mimick","alien pillar","spiderweb","whigo","electric fence","radiation","cave entrance","alien goo","exit device", "sluggish"};

        // six values per monster
        public static final int[] monsterCPUImage = {257,64,12,12,1,3,
                26,35,12,11,2,3,
                0,60,12,12,1,5,
                52,35,12,11,4,5,
                115,305,12,12,8,5,
                22,127,12,12,3,10,
                48,127,12,12,3,10,
                275,177,16,16,0,0,
                111,123,16,17,2,80,
                404,377,16,16,6,18,
                36,288,12,12,1,3,
                62,288,12,12,2,7,
                88,288,12,12,3,14,
                93,153,12,7,3,0,
                131,195,12,12,2,-1,
                252,244,12,11,6,3,
                309,177,12,7,1,1,
                265,321,12,12,1,1,
                291,245,12,10,1,3,
                281,334,16,16,3,24,
                341,160,16,16,2,2,
                334,369,16,11,2,-1,
                387,377,16,11,10,20,
                298,336,12,7,4,3,
                65,339,12,12,6,2,
                65,383,12,12,4,16,
                492,377,16,16,10,20,
                425,421,15,15,1,48,
                451,406,10,10,1,1,
                440,421,16,16,4,16,
                0,189,11,9,9,8,
                333,248,12,12,1,1,
                340,414,16,16,0,0,
                324,160,16,16,2,2,
                452,442,10,17,0,-1,
                466,403,12,12,4,5,
        };

        /**
         * Card text for monsters, one per name; the entries at index 14 and 34 are empty.
         */
        public static final String[] monsterDataCard = {"small alien creatures, aggressive biters. mostly seen outside the base",
                "we think critters grow into these. less aggressive, but still best to avoid",
                "base drones have gone crazy. their aim seems to be off, keep your distance",
                "manipulated aliens, we believe these are controlled by something",
                "watch out for these, they wait in the corners and spit acid",
                "they are on alert, but avoid their sights and you should be fine",
                "these old bots are dangerous, luckily they are slow and easily taken care of",
                "hazardous alien material. left over from experiments. wear protective boots",
                "base defence systems",
                "aggressive cybernetic creatures. heavy duty weapons required",
                "damn space pirates, they teleport in trying to grab anything of worth",
                "more dangerous than marauders, they are here for blood and flesh only",
                "we believe they control lesser aliens",
                "base disintegrators",
                "",
                "they own powerful warping technology. hard to hit and dangerous aim",
                "alien parasites don't let them cling onto you",
                "weird plant type. some spread healing spores, other radiation!",
                "bionically modified critters.. they poop explosives",
                "alien portal device which spawns various aliens",
                "acid, this will melt through anything",
                "spreading fire, stay away until it dies out",
                "very dangerous spiders, mix of alien and technology. best run away",
                "small children usually found with their mom nearby.",
                "dead inhabitants of the moonbase came back to life",
                "reinforcement helping you in clearing out rooms",
                "The mimick looks like a crate, but is dangerous!",
                "it sends out some sort of healing power to the aliens",
                "sticky spiderwebs, they slow you down, try melee weapons",
                "runs at inhuman speeds, no way to outrun them",
                "an electric fence trap set out by space pirates",
                "deadly radiation area",
                "a tunnel to underground caves",
                "alien goo, very poisonous",
                "",
                "next evolution of the strugger"
                };


        /**
         * Forty-one names; index i matches itemDescription[i] and row i of itemValues. The three
         * "detector" entries at 29, 30 and 31 are told apart only by their descriptions (weapon
         * upgrades, hidden rooms, spider nests).
         */
        public final static String []  itemNames = {"small absorber","shot doubler","mobile emp","bionics","big absorber","regeneration","triple shot","teleporter","invisibility","small timewarp","big timewarp",
                "grunt boots","home beacon","techmine","datacard","CLR mine","alien artifact","berzerker gun","battle suit","super regen","luck amulet","hack key","tech manual",
                "gas mask","sonic tool","space cube","RC drone","flamethrower","decoy duck","detector","detector","detector","portalus","ancient orb: atlas","ancient orb: detox","ancient orb: extender","adrenaline","tricorder","haste","warp","pulse"};
        /**
         * Forty-one descriptions, kept at the same positions as itemNames, so adding or removing
         * an item means editing both arrays and itemValues together.
         */
        public final static String []  itemDescription = {"absorbs minor damages","doubles your weapon shots","a short duration EM pulse","enhances your body","absorbs damages","regenerates your health fully","triple shot","beam out to latest active beacon","alien tech, become invisible","warp time around you","warp time around you",
                "protect against alien goo","used for reinforcement and safe spot","alien dna based explosive","find a cpu to access","cleaner mine, destroys alien DNA","weird alien artifact","a lot of damage, costs a lot of ammo","improves fire power and acts as shield","continously regenerates health","increases your luck skill","shuts down systems on a level, need cpu",
                "increases your technology skill","works great against radiation","a screwdriver, can fix damaged items","interdimensional storage room","radio controlled explosive-bot","make it hot","old toys working great as decoy","can detect weapon upgrades","can detect hidden rooms","can detect spider nests","creates an anomaly","mystery object","mystery object","mystery object","temporarily adds extra life force","detect life forms and energy","super speed","super warp","super pulse"};
        /**
         * Thirty entries; as its own text says, entry 0 is a placeholder, so the real messages
         * occupy indices 1 to 29.
         */
        public final static String []  specialInfoEvents = {"-- unused index is 0 cant be negative, so dont use! --","beacon activated","double gun","rapid fire","blaster","out of ammo","fragger II",
                "fragmentor","x-railer","a weird.. door?","inventory is full!","a plant? can be good or bad","healing spores..","radiation!",
                "it looks hollow","a cave entrance","an anomaly, where does it go?","help!","a crowbar!","a secret area!","ventilation back on","ventilation off..","a lightning rod!",
                        "teleporter malfunction..","hidden room nearby","spider-nest nearby","weapon upgrade nearby","a weird golden statue","that warper stole an item!","damn, a worm on my back!"};


        /**
         * Two strings per weapon: weapon w's name is at 2w and its ammo class at 2w + 1. For
         * example, w = 3 gives "fragger II" at 6 and "frag based" at 7; the nine weapons include
         * ".." names at weapons 5, 7 and 8.
         */
        public final static String []  weaponNames = {"double gun","shell based","rapid fire","shell based","blaster","shell based","fragger II","frag based",
                "fragmentor","frag based","..","frag based","x-railer","plasma powered","..","plasma powered","..","plasma powered"};
        /**
         * Uses the same 2w and 2w + 1 pairing as weaponNames, so weapon 3 reads 0 and 417; the
         * weapons named ".." hold 0 and 0 here.
         */
        public final static int [] weaponCPUImage = {0,339,0,352,0,365,0,417,0,404,0,0,0,378,0,0,0,0};
      /**
       * One entry per weapon, nine in all, indexed by w rather than 2w, so weapon 3 reads the
       * "bigger explosions" text for fragger II; the ".." weapons 5, 7 and 8 have empty strings.
       */
      public final static String []  weaponInfo = {"improved version of the standard weapon. better range, and improved fire power","modified double gun, more damage when in the right hands","alien-tech based blaster, shoots powerfull energy shells with improved range",
              "bigger explosions, larger range, the fragger-II is every Grunts dream","great for long-distance fights, aim your frags in the middle of an alien crowd for max damage","","shoots out a much stronger electromagnetic projectile, doing damage to everything in it's path","",""};


        /**
         * Forty-one rows of eleven ints, where row i belongs to itemNames[i]; the //i= markers
         * confirm positions 20, 22, 24 and 30. Column 5 is 224 in every row, and rows 38 to 40
         * (haste, warp, pulse) are the only ones that begin 0,0,1,1. The trailing commas inside
         * some rows and after the last row are legal Java and add no elements.
         */
        public final static int [][] itemValues = {
                {156,272,12,11,177,224,0,  60,1,1,5},
                {156,284,12,11,188,224,3,  30,0,0,2},
                {156,295,12,11,199,224,2,  20,0,1,20},
                {156,308,12,10,232,224,1,  15,0,2,1},
                {156,331,12,11,210,224,0,  15,1,2,5},
                {112,142,12,11,221,224,1,  15,0,0,1},
                {156,343,12,10,243,224,3,  28,1,0,3},
                {156,323,12,6,254,224,1,  20,1,1,1},
                {156,354,12,10,265,224,1,  15,1,1,40},
                {156,377,12,11,276,224,1,  10,1,2,3},

                {156,365,12,11,276,224,1,  8,1,1,8},
                {156,389,12,11,287,224,1,  10,0,0,50},
                {156,401,12,10,298,224,1,  20,0,0,1},
                {156,412,12,9,309,224,1,  25,0,1,1},
                {157,422,10,8,320,224,1,  45,0,0,1},
                {156,432,12,9,331,224,1,  10,0,0,1},
                {157,442,10,8,353,224,1,  5,0,2,1},
                {157,460,12,12,363,224,3,  15,0,0,1,},
                {157,473,12,11,373,224,1,  1,1,0,40,},
                {157,485,12,11,384,224,1,  1,1,2,40,},
                {157,497,12,11,394,224,1,  1,0,1,1,}, //i=20
                {157,451,10,8,342,224,1,  8,0,1,1},
                {157,509,12,11,404,224,1,  1,0,1,1,}, //i=22
                {157,521,12,11,414,224,2,  4,1,1,15},
                {157,533,11,11,424,224,1,  5,0,1,1,}, //i=24
                {157,544,12,11,435,224,1,  2,0,1,1,},
                {157,555,12,11,444,224,1,  10,0,0,10},
                {157,567,12,12,454,224,3,  10,0,0,1,},
                {157,581,12,9,464,224,1,  10,0,2,15},
                {157,592,12,9,504,224,2,  1,0,1,100},
                {157,603,12,9,514,224,2,  1,0,1,100}, //i=30
                {157,614,12,9,524,224,2,  1,0,1,100},
                {157,680,12,8,594,224,2,  2,1,1,1},

                {157,624,12,10,534,224,1,  1,0,1,1,},
                {157,635,12,10,544,224,1,  1,2,1,1,},
                {157,657,12,10,564,224,1,  1,1,1,1,},
                {157,668,11,11,584,224,1,  5,0,0,1 },
                {157,689,10,11,605,224,1,  10,1,1,10 },
                {0,0,1,1,474,224,1,  0,0,1,25 },
                {0,0,1,1,484,224,1,  0,0,0,1 },
                {0,0,1,1,494,224,1,  0,0,0,1 },

              };

        /**
         * Ten rows of four ints, where row i pairs with itemPickupNames[i]; for example, row 7
         * {309,185,8,7} is the "crowbar".
         */
        public final static int [][] itemPickups = { {20,17,12,11},
                                                    {79,38,10,8},
                                                    {78,47,12,12},
                                                    {34,20,10,8},
                                                    {46,18,12,10},
                                                    {0,153,12,12},
                                                    {78,64,12,8},
                                                    {309,185,8,7},
                                                    {362,426,14,12},
                                                    {131,125,12,12},
        };
        /**
         * Ten names in the same order as the rows of itemPickups.
         */
        public final static String[] itemPickupNames = {"big medikit","small medikit","keycard","small shells","big shells","big plasma","frags","crowbar","ammo box","loot crate"};



        /**
         * Selects the source that getRandom uses; it is false by default, so draws come from
         * randomGenerator until it is set. Set it only after fillRandomTable, or seeded draws read
         * the zero-initialised table and return 0 every time.
         */
        public static boolean getRandomSeeded = false;
        /**
         * 60000 ints, all zero until fillRandomTable runs; getRandomSeeded reads it in order.
         */
        static int[] randomTable = new int[60000];
        /**
         * The next read position in randomTable; fillRandomTable resets it to 0, and
         * getRandomSeeded moves it back to 0 after position 59999.
         */
        public static int randomNextInt = 0;
        /**
         * One Random instance shared by getRandom and getRandomUnseeded, so their draws interleave
         * in a single stream.
         */
        public static Random randomGenerator = new Random();
        /**
         * These starting values are replaced by fillRandomTable's arguments; after a fill, the
         * four state fields hold the generator's state after its last step, not the seeds.
         */
        public static int randx = 2014;
        public static int randy = 12;
        public static int randz = 28;
        static int randw = 1;


        /**
         * Logs under the tag "opdebug" through Gdx.app, which libGDX provides once the application
         * is running.
         */
        public static final void debug(String whatever) {
           if (DEBUGGING) Gdx.app.log("opdebug",whatever);
        }



        // xorshift generator, pre-fills the table used by getRandomSeeded
        public static void fillRandomTable(int nx, int ny, int nz) {
            // randw always starts at 0 rather than from an argument, so the same three seeds
            // always rebuild an identical table.
            randx = nx;
            randy = ny;
            randz = nz;
            randw = 0;
            int t;

            // Each step mixes randx with its 11-bit left shift into t, rotates the state one slot
            // (x takes y, y takes z, z takes w), and then derives a new randw; the >> shifts are
            // signed, so the sign bit spreads when a value is negative.
            for (int i = 0; i < 60000; i++) {
                t = randx ^ (randx << 11);
                randx = randy;
                randy = randz;
                randz = randw;
                // Worked example with seeds 2014, 12, 28: on the first step t = 2014 ^ (2014 <<
                // 11) = 4126686 and randw is still 0, so randw = 4126686 ^ (4126686 >> 8) =
                // 4126686 ^ 16119 = 4114725.
                randw = (t ^ (t >> 8)) ^ (randw ^ (randw >> 19));
                // Each new randw is stored in order, so randomTable[0] holds 4114725 for those
                // example seeds.
                randomTable[i] = randw;
            }
            // Resetting the read position makes the first draw after a fill come from
            // randomTable[0]; with the example seeds, getRandomSeeded(10) then returns 4114725 %
            // 10 = 5.
            randomNextInt = 0;
        }

        /**
         * Each call uses up one table entry whatever the range. A range of 0 makes the % throw
         * ArithmeticException, which is why getRandom screens out ranges below 1 before calling
         * this.
         */
        public static int getRandomSeeded(int range) {
            int value = randomTable[randomNextInt] % range;
            randomNextInt++;
            // Wrapping to 0 after 60000 draws means a seeded sequence repeats exactly from its
            // start.
            if (randomNextInt == 60000) randomNextInt = 0;
            return value;
        }

        /**
         * Returns 0 to range - 1 from the shared Random; Random.nextInt throws
         * IllegalArgumentException for a range of 0 or less, and there is no guard here, unlike
         * getRandom.
         */
        public static int getRandomUnseeded(int range) {
            return randomGenerator.nextInt(range);
        }

        /**
         * A range below 1 returns 0 at once, without using a table entry or advancing
         * randomGenerator, so getRandom(0) is 0 and leaves the seeded sequence where it was;
         * otherwise the getRandomSeeded flag chooses between the table and the Random instance.
         */
        public static int getRandom(int range) {
            if (range<1) return 0;
            if (getRandomSeeded) {
                return getRandomSeeded(range);
            } else {
                return randomGenerator.nextInt(range);
            }
        }

}
