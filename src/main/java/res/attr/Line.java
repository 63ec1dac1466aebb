/*
 * Holds nothing but static final data: int constants set from literals and int arrays, with no
 * methods and no code that runs. Every array lists its values in strictly rising order, and one
 * value can sit in several arrays, as 2130969336 does in attrSetA, attrSetU2 and attrSetN2. The
 * int constants range from 0 to 126, and many share a value under different names, so a value
 * cannot be traced back to a single name.
 */
package res.attr;

/**
 * Declared final, so no subclass can add to or hide these fields; every member is static and is
 * read through the class name.
 */
public final class Line {

    /**
     * Each int here is a compile-time constant, so any class that reads it gets the literal copied
     * in when that class is compiled; a changed value reaches those readers only after they are
     * recompiled too. Values repeat across groups: 3, for example, is held by attrIdA, attrIdH,
     * attrIdP, attrIdU and attrIdZ.
     */
    public static final int attrIdA=3;
    /**
     * Starts a run that climbs by one per letter: 118 here, then attrIdB0 at 119, attrIdC0 at 120,
     * and on to attrIdI0 at 126, the largest int constant in the class.
     */
    public static final int attrIdA0=118;
    /**
     * Starts a second run that rises by one per letter, from 6 here through to attrIdQ1 at 22.
     */
    public static final int attrIdA1=6;
    public static final int attrIdA3=1;
    /**
     * Twenty-nine values, all at or above 2130968644, so positions run from 0 to 28. Five of them
     * (2130968644, 2130968651, 2130968996, 2130969441 and 2130969557) also make up most of
     * attrSetX. Ten recur in attrSetN2, and 2130969009 also appears in attrSetLowU0.
     */
    public static final int[] attrSetA={
        2130968644,
        2130968651,
        2130968652,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130968824,
        2130968825,
        2130968863,
        2130968881,
        2130968882,
        2130968906,
        2130968996,
        2130969003,
        2130969009,
        2130969010,
        2130969013,
        2130969032,
        2130969050,
        2130969166,
        2130969287,
        2130969336,
        2130969343,
        2130969344,
        2130969437,
        2130969441,
        2130969545,
        2130969557
    };

    /**
     * A single-element array, so position 0 is its only valid index; 16842931 appears in no other
     * array here.
     */
    public static final int[] attrSetT={
        16842931
    };

    /**
     * Also one element; 16843071 is not repeated elsewhere, though attrSetN2 holds the next value
     * up, 16843072.
     */
    public static final int[] attrSetV={
        16843071
    };

    /**
     * Six values, five of them shared with attrSetA; 2130968779 appears in no other array in the
     * class.
     */
    public static final int[] attrSetX={
        2130968644,
        2130968651,
        2130968779,
        2130968996,
        2130969441,
        2130969557
    };

    /**
     * The plain-letter constants count 3, 4 and 5 for attrIdA to attrIdC, restart at 0 with
     * attrIdE and climb by one to 7 at attrIdL.
     */
    public static final int attrIdB=4;
    public static final int attrIdB0=119;
    public static final int attrIdB1=7;
    /**
     * Opens a run at 0 that rises by one to attrIdG2 at 5, then jumps to 10 at attrIdH2 and climbs
     * again to 15 at attrIdM2.
     */
    public static final int attrIdB2=0;
    public static final int attrIdB3=2;

    public static final int attrIdC=5;
    public static final int attrIdC0=120;
    public static final int attrIdC1=8;
    public static final int attrIdC2=1;

    /**
     * Eight values: 16842994 first, then seven at or above 2130968702. 16842994 recurs as the
     * middle entry of attrSetY3.
     */
    public static final int[] attrSetD={
        16842994,
        2130968702,
        2130968703,
        2130969155,
        2130969156,
        2130969283,
        2130969396,
        2130969398
    };

    public static final int attrIdD0=121;
    public static final int attrIdD1=9;
    public static final int attrIdD2=2;

    public static final int attrIdE=0;
    public static final int attrIdE0=122;
    public static final int attrIdE1=10;
    public static final int attrIdE2=3;

    public static final int attrIdF=1;
    public static final int attrIdF0=123;
    public static final int attrIdF1=11;
    public static final int attrIdF2=4;

    public static final int attrIdG=2;
    public static final int attrIdG0=124;
    public static final int attrIdG1=12;
    public static final int attrIdG2=5;

    public static final int attrIdH=3;
    public static final int attrIdH0=125;
    public static final int attrIdH1=13;
    public static final int attrIdH2=10;

    public static final int attrIdI=4;
    public static final int attrIdI0=126;
    public static final int attrIdI1=14;
    public static final int attrIdI2=11;

    public static final int attrIdJ=5;
    public static final int attrIdJ1=15;
    public static final int attrIdJ2=12;

    public static final int attrIdK=6;
    /**
     * attrIdK0 and attrIdM0 both hold 0, and from attrIdN0 these values count 1, 2, 3 up to
     * attrIdP0; attrIdR0 restarts at 0 and climbs by one to 7 at attrIdY0.
     */
    public static final int attrIdK0=0;
    public static final int attrIdK1=16;
    public static final int attrIdK2=13;

    public static final int attrIdL=7;
    public static final int attrIdL1=17;
    public static final int attrIdL2=14;

    /**
     * Four values, one small and three at or above 2130969416; none of them appears in another
     * array.
     */
    public static final int[] attrSetM={
        16843033,
        2130969416,
        2130969543,
        2130969544
    };

    public static final int attrIdM0=0;
    public static final int attrIdM1=18;
    public static final int attrIdM2=15;

    public static final int attrIdN=1;
    public static final int attrIdN0=1;
    public static final int attrIdN1=19;

    public static final int attrIdO=2;
    public static final int attrIdO0=2;
    public static final int attrIdO1=20;
    /**
     * Restarts this run at 0; the next, attrIdP2, is 2, and from there the values rise by one per
     * letter to 12 at attrIdZ2.
     */
    public static final int attrIdO2=0;

    public static final int attrIdP=3;
    public static final int attrIdP0=3;
    public static final int attrIdP1=21;
    public static final int attrIdP2=2;

    /**
     * Four values: 16843074, then three consecutive values from 2130969539 to 2130969541.
     */
    public static final int[] attrSetQ={
        16843074,
        2130969539,
        2130969540,
        2130969541
    };

    public static final int attrIdQ1=22;
    public static final int attrIdQ2=3;

    public static final int attrIdR=0;
    public static final int attrIdR0=0;
    public static final int attrIdR2=4;

    public static final int attrIdS=1;
    public static final int attrIdS0=1;
    /**
     * After attrIdQ1 at 22 this run restarts: attrIdS1 is 1, and attrIdT1 to attrIdV1 hold 5, 7
     * and 8.
     */
    public static final int attrIdS1=1;
    public static final int attrIdS2=5;

    public static final int attrIdT=2;
    public static final int attrIdT0=2;
    public static final int attrIdT1=5;
    public static final int attrIdT2=6;

    public static final int attrIdU=3;
    public static final int attrIdU0=3;
    public static final int attrIdU1=7;
    public static final int attrIdU2=7;

    public static final int attrIdV0=4;
    public static final int attrIdV1=8;
    public static final int attrIdV2=8;

    /**
     * Seven values, all below 2130968000. The first, 16842804, also opens attrSetLowD0, and
     * 16843117 to 16843120 form four consecutive values.
     */
    public static final int[] attrSetV2={
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    public static final int attrIdW=0;
    public static final int attrIdW0=5;
    public static final int attrIdW2=9;

    public static final int attrIdX=1;
    public static final int attrIdX0=6;
    public static final int attrIdX1=0;
    public static final int attrIdX2=10;

    public static final int attrIdY=2;
    public static final int attrIdY0=7;
    public static final int attrIdY1=2;
    public static final int attrIdY2=11;

    public static final int attrIdZ=3;
    public static final int attrIdZ2=12;

    /**
     * Twenty-one values: 16842804 at position 0 and twenty values above it. Its values 2130968975,
     * 2130968984, 2130969481 and 2130969515 are also the last four entries of attrSetA2, in the
     * same order.
     */
    public static final int[] attrSetLowD0={
        16842804,
        2130968638,
        2130968639,
        2130968640,
        2130968641,
        2130968642,
        2130968890,
        2130968891,
        2130968892,
        2130968893,
        2130968895,
        2130968896,
        2130968897,
        2130968898,
        2130968953,
        2130968975,
        2130968984,
        2130969072,
        2130969148,
        2130969481,
        2130969515
    };

    /**
     * The longest array here, with 127 values, so valid positions run from 0 to 126. It opens with
     * two small values, 16842839 and 16842926, followed by 125 values from 2130968579 upward.
     * 16842926 recurs at position 0 of attrSetR1.
     */
    public static final int[] attrSetLowU0={
        16842839,
        16842926,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968590,
        2130968591,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968610,
        2130968611,
        2130968615,
        2130968619,
        2130968620,
        2130968621,
        2130968622,
        2130968637,
        2130968678,
        2130968695,
        2130968696,
        2130968697,
        2130968698,
        2130968699,
        2130968705,
        2130968706,
        2130968728,
        2130968737,
        2130968787,
        2130968788,
        2130968789,
        2130968790,
        2130968791,
        2130968792,
        2130968793,
        2130968800,
        2130968801,
        2130968808,
        2130968835,
        2130968878,
        2130968879,
        2130968880,
        2130968883,
        2130968885,
        2130968900,
        2130968901,
        2130968903,
        2130968904,
        2130968905,
        2130969009,
        2130969026,
        2130969151,
        2130969152,
        2130969153,
        2130969154,
        2130969157,
        2130969158,
        2130969159,
        2130969160,
        2130969161,
        2130969162,
        2130969163,
        2130969164,
        2130969165,
        2130969311,
        2130969312,
        2130969313,
        2130969335,
        2130969337,
        2130969350,
        2130969352,
        2130969353,
        2130969354,
        2130969377,
        2130969378,
        2130969379,
        2130969380,
        2130969408,
        2130969409,
        2130969448,
        2130969492,
        2130969494,
        2130969495,
        2130969496,
        2130969498,
        2130969499,
        2130969500,
        2130969501,
        2130969509,
        2130969510,
        2130969559,
        2130969560,
        2130969561,
        2130969562,
        2130969592,
        2130969606,
        2130969607,
        2130969608,
        2130969609,
        2130969610,
        2130969611,
        2130969612,
        2130969613,
        2130969614,
        2130969615
    };

    /**
     * One value, 2130968623, found in no other array.
     */
    public static final int[] attrSetJ0={
        2130968623
    };

    /**
     * Four values, one small and three large, none of them repeated in another array.
     */
    public static final int[] attrSetL0={
        16843015,
        2130968700,
        2130968707,
        2130968708
    };

    /**
     * Eight values, all at or above 2130968633, none of them repeated in another array.
     */
    public static final int[] attrSetQ0={
        2130968633,
        2130968634,
        2130968658,
        2130968786,
        2130968894,
        2130968989,
        2130969407,
        2130969527
    };

    /**
     * Nine values, five small and then four large; 16842927 also opens attrSetN2, and 2130968882
     * also appears in attrSetA.
     */
    public static final int[] attrSetZ0={
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968882,
        2130968884,
        2130969234,
        2130969392
    };

    /**
     * Two consecutive small values, neither of them found in another array.
     */
    public static final int[] attrSetLowJ1={
        16843436,
        16843437
    };

    /**
     * Six small values, five of which also sit in attrSetLowT1; 16843232 is the only one that is
     * not there.
     */
    public static final int[] attrSetM1={
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * Twenty-three values at positions 0 to 22: thirteen small ones from 16842754 to 16843375,
     * then ten from 2130968592 up. 16842960 is shared with attrSetM1 and attrSetY3.
     */
    public static final int[] attrSetLowT1={
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968592,
        2130968612,
        2130968614,
        2130968625,
        2130968819,
        2130969019,
        2130969020,
        2130969293,
        2130969390,
        2130969564
    };

    /**
     * Nine values: seven small ones, including the run 16843052 to 16843057, then two large ones.
     */
    public static final int[] attrSetR1={
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969341,
        2130969435
    };

    /**
     * Three values; 16843126 is also the second entry of attrSetU2.
     */
    public static final int[] attrSetW1={
        16843126,
        16843465,
        2130969301
    };

    public static final int[] attrSetZ1={
        2130969303,
        2130969309
    };

    /**
     * In the Low groups the values ending in 3 climb by one from 13 at attrIdLowA3 to 29 at
     * attrIdLowQ3, restart at 0 with attrIdLowS3, and jump to 4 at attrIdLowT3.
     */
    public static final int attrIdLowA0=4;
    public static final int attrIdLowA1=0;
    public static final int attrIdLowA2=0;
    public static final int attrIdLowA3=13;

    /**
     * The plain Low constants skip values as they rise: 0 to 3 for attrIdLowB to attrIdLowE, then
     * 7, 9, 10, 12 and onward up to 28 at attrIdLowS.
     */
    public static final int attrIdLowB=0;
    public static final int attrIdLowB0=5;
    public static final int attrIdLowB1=1;
    public static final int attrIdLowB2=1;
    public static final int attrIdLowB3=14;

    public static final int attrIdLowC=1;
    public static final int attrIdLowC0=6;
    public static final int attrIdLowC1=2;
    public static final int attrIdLowC3=15;

    public static final int attrIdLowD=2;
    public static final int attrIdLowD1=3;
    public static final int attrIdLowD2=0;
    public static final int attrIdLowD3=16;

    public static final int attrIdLowE=3;
    /**
     * The Low values ending in 0 count from 1 here to 14 at attrIdLowR0, then jump to 17 and 18;
     * attrIdLowA0 to attrIdLowC0 hold 4 to 6.
     */
    public static final int attrIdLowE0=1;
    public static final int attrIdLowE1=4;
    public static final int attrIdLowE2=1;
    public static final int attrIdLowE3=17;

    public static final int attrIdLowF=7;
    public static final int attrIdLowF0=2;
    public static final int attrIdLowF1=5;
    public static final int attrIdLowF2=2;
    public static final int attrIdLowF3=18;

    public static final int attrIdLowG=9;
    public static final int attrIdLowG0=3;
    public static final int attrIdLowG1=6;
    public static final int attrIdLowG2=3;
    public static final int attrIdLowG3=19;

    public static final int attrIdLowH=10;
    public static final int attrIdLowH0=4;
    public static final int attrIdLowH1=7;
    public static final int attrIdLowH2=4;
    public static final int attrIdLowH3=20;

    public static final int attrIdLowI=12;
    public static final int attrIdLowI0=5;
    public static final int attrIdLowI1=8;
    public static final int attrIdLowI2=5;
    public static final int attrIdLowI3=21;

    public static final int attrIdLowJ=13;
    public static final int attrIdLowJ0=6;
    public static final int attrIdLowJ2=6;
    public static final int attrIdLowJ3=22;

    public static final int attrIdLowK=14;
    public static final int attrIdLowK0=7;
    /**
     * Restarts the Low values ending in 1: they go 0 and 1 for attrIdLowK1 and attrIdLowL1, return
     * to 0 at attrIdLowN1, then climb to 5 at attrIdLowS1.
     */
    public static final int attrIdLowK1=0;
    public static final int attrIdLowK2=7;
    public static final int attrIdLowK3=23;

    public static final int attrIdLowL=15;
    public static final int attrIdLowL0=8;
    public static final int attrIdLowL1=1;
    public static final int attrIdLowL2=8;
    public static final int attrIdLowL3=24;

    public static final int attrIdLowM=17;
    public static final int attrIdLowM0=9;
    public static final int attrIdLowM2=9;
    public static final int attrIdLowM3=25;

    public static final int attrIdLowN=20;
    public static final int attrIdLowN0=10;
    public static final int attrIdLowN1=0;
    public static final int attrIdLowN2=10;
    public static final int attrIdLowN3=26;

    public static final int attrIdLowO=22;
    public static final int attrIdLowO0=11;
    public static final int attrIdLowO1=1;
    public static final int attrIdLowO2=11;
    public static final int attrIdLowO3=27;

    public static final int attrIdLowP=25;
    public static final int attrIdLowP0=12;
    public static final int attrIdLowP1=2;
    public static final int attrIdLowP2=12;
    public static final int attrIdLowP3=28;

    public static final int attrIdLowQ=26;
    public static final int attrIdLowQ0=13;
    public static final int attrIdLowQ1=3;
    public static final int attrIdLowQ2=13;
    public static final int attrIdLowQ3=29;

    public static final int attrIdLowR=27;
    public static final int attrIdLowR0=14;
    public static final int attrIdLowR1=4;
    public static final int attrIdLowR2=14;

    public static final int attrIdLowS=28;
    public static final int attrIdLowS0=17;
    public static final int attrIdLowS1=5;
    public static final int attrIdLowS2=15;
    public static final int attrIdLowS3=0;

    public static final int attrIdLowT0=18;
    public static final int attrIdLowT2=16;
    public static final int attrIdLowT3=4;

    /**
     * Apart from attrIdLowX0, attrIdLowY0 and attrIdLowZ0 (86, 116 and 117), every constant from
     * here to the end of the Low groups lies between 0 and 5.
     */
    public static final int attrIdLowU=0;
    public static final int attrIdLowU1=0;

    public static final int attrIdLowV0=0;
    public static final int attrIdLowV1=1;
    public static final int attrIdLowV2=0;
    public static final int attrIdLowV3=0;

    public static final int attrIdLowW=0;
    public static final int attrIdLowW0=1;
    public static final int attrIdLowW1=2;
    public static final int attrIdLowW2=1;
    public static final int attrIdLowW3=1;

    public static final int attrIdLowX0=86;
    public static final int attrIdLowX1=3;
    public static final int attrIdLowX2=2;
    public static final int attrIdLowX3=2;

    public static final int attrIdLowY=0;
    /**
     * 116 here and 117 in attrIdLowZ0 sit directly below attrIdA0 at 118, so the values from
     * attrIdLowY0 through attrIdI0 form one unbroken run up to 126.
     */
    public static final int attrIdLowY0=116;
    public static final int attrIdLowY1=4;
    public static final int attrIdLowY2=3;

    public static final int attrIdLowZ=2;
    public static final int attrIdLowZ0=117;
    public static final int attrIdLowZ1=5;
    public static final int attrIdLowZ2=4;
    public static final int attrIdLowZ3=0;

    /**
     * Seventeen values, four small and then thirteen large; 16842970 is shared with attrSetR3.
     */
    public static final int[] attrSetC2={
        16842970,
        16843039,
        16843296,
        16843364,
        2130968772,
        2130968809,
        2130968873,
        2130968991,
        2130969021,
        2130969073,
        2130969348,
        2130969349,
        2130969375,
        2130969376,
        2130969436,
        2130969445,
        2130969598
    };

    /**
     * Five values: four small ones, then 2130969336, which also appears in attrSetA and attrSetN2.
     */
    public static final int[] attrSetU2={
        16842930,
        16843126,
        16843131,
        16843362,
        2130969336
    };

    /**
     * Sixteen values. Twelve are small, among them the runs 16842901 to 16842904 and 16843105 to
     * 16843108. The last four are the large values it shares with attrSetLowD0.
     */
    public static final int[] attrSetA2={
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130968975,
        2130968984,
        2130969481,
        2130969515
    };

    /**
     * Thirty values at positions 0 to 29: two small, then twenty-eight large, ending in the
     * consecutive run 2130969549 to 2130969556.
     */
    public static final int[] attrSetN2={
        16842927,
        16843072,
        2130968701,
        2130968780,
        2130968781,
        2130968820,
        2130968821,
        2130968822,
        2130968823,
        2130968824,
        2130968825,
        2130969166,
        2130969167,
        2130969198,
        2130969235,
        2130969284,
        2130969285,
        2130969336,
        2130969437,
        2130969439,
        2130969440,
        2130969545,
        2130969549,
        2130969550,
        2130969551,
        2130969552,
        2130969553,
        2130969554,
        2130969555,
        2130969556
    };

    /**
     * Five values: two small, then three large. 16842752 is the smallest value in any array of the
     * class.
     */
    public static final int[] attrSetR3={
        16842752,
        16842970,
        2130969305,
        2130969308,
        2130969525
    };

    public static final int[] attrSetU3={
        16842964,
        2130968653,
        2130968654
    };

    /**
     * Three small values; 16842960 also sits in attrSetM1 and attrSetLowT1, and 16842994 sits in
     * attrSetD.
     */
    public static final int[] attrSetY3={
        16842960,
        16842994,
        16842995
    };
}
