package app.res;

/**
 * Integer constants whose names repeat their own hex values; nothing here ties a constant to a
 * specific view.
 */
public final class ResourceIds {
    /**
     * These are compile-time constants, so callers inline the values; after a change, every class
     * that uses them must be recompiled.
     */
    public static final int ID_7F0A02D9 = 0x7F0A02D9;
    public static final int ID_7F0A059B = 0x7F0A059B;
    public static final int ID_7F0A0799 = 0x7F0A0799;
    public static final int ID_7F0A02DC = 0x7F0A02DC;
    public static final int ID_7F0A059D = 0x7F0A059D;
    public static final int ID_7F0A079A = 0x7F0A079A;
    public static final int ID_7F0A02E1 = 0x7F0A02E1;
    public static final int ID_7F0A05A4 = 0x7F0A05A4;
    public static final int ID_7F0A079B = 0x7F0A079B;
    public static final int ID_7F0A02E3 = 0x7F0A02E3;
    public static final int ID_7F0A05A5 = 0x7F0A05A5;
    public static final int ID_7F0A079C = 0x7F0A079C;
    public static final int ID_7F0A02E7 = 0x7F0A02E7;
    public static final int ID_7F0A05B1 = 0x7F0A05B1;
    public static final int ID_7F0A079D = 0x7F0A079D;
    public static final int ID_7F0A02E8 = 0x7F0A02E8;
    public static final int ID_7F0A05B2 = 0x7F0A05B2;
    public static final int ID_7F0A079F = 0x7F0A079F;
    public static final int ID_7F0A02ED = 0x7F0A02ED;
    public static final int ID_7F0A05B6 = 0x7F0A05B6;
    public static final int ID_7F0A07A0 = 0x7F0A07A0;
    public static final int ID_7F0A02EE = 0x7F0A02EE;
    public static final int ID_7F0A05B8 = 0x7F0A05B8;
    public static final int ID_7F0A07A1 = 0x7F0A07A1;
    public static final int ID_7F0A02EF = 0x7F0A02EF;
    public static final int ID_7F0A05C7 = 0x7F0A05C7;
    public static final int ID_7F0A07A3 = 0x7F0A07A3;
    public static final int ID_7F0A02F0 = 0x7F0A02F0;
    public static final int ID_7F0A05D9 = 0x7F0A05D9;
    public static final int ID_7F0A07A4 = 0x7F0A07A4;
    /**
     * The entries are not in numeric order, and order has no effect on behaviour.
     */
    public static final int ID_7F0A02F1 = 0x7F0A02F1;
    public static final int ID_7F0A05DA = 0x7F0A05DA;
    public static final int ID_7F0A07A6 = 0x7F0A07A6;
    public static final int ID_7F0A02FC = 0x7F0A02FC;
    public static final int ID_7F0A065D = 0x7F0A065D;
    public static final int ID_7F0A07A8 = 0x7F0A07A8;
    public static final int ID_7F0A0307 = 0x7F0A0307;
    public static final int ID_7F0A066B = 0x7F0A066B;
    public static final int ID_7F0A07AA = 0x7F0A07AA;
    public static final int ID_7F0A0309 = 0x7F0A0309;
    public static final int ID_7F0A066E = 0x7F0A066E;
    public static final int ID_7F0A07AB = 0x7F0A07AB;
    public static final int ID_7F0A030E = 0x7F0A030E;
    public static final int ID_7F0A066F = 0x7F0A066F;
    public static final int ID_7F0A07AE = 0x7F0A07AE;
    public static final int ID_7F0A0310 = 0x7F0A0310;
    public static final int ID_7F0A06A9 = 0x7F0A06A9;
    public static final int ID_7F0A07AF = 0x7F0A07AF;
    public static final int ID_7F0A0314 = 0x7F0A0314;
    public static final int ID_7F0A0705 = 0x7F0A0705;
    public static final int ID_7F0A07B0 = 0x7F0A07B0;
    public static final int ID_7F0A031B = 0x7F0A031B;
    public static final int ID_7F0A0706 = 0x7F0A0706;
    public static final int ID_7F0A07FF = 0x7F0A07FF;
    public static final int ID_7F0A031E = 0x7F0A031E;
    public static final int ID_7F0A0709 = 0x7F0A0709;
    public static final int ID_7F0A0804 = 0x7F0A0804;
    public static final int ID_7F0A0333 = 0x7F0A0333;
    public static final int ID_7F0A070F = 0x7F0A070F;
    public static final int ID_7F0A0807 = 0x7F0A0807;
    public static final int ID_7F0A0356 = 0x7F0A0356;
    public static final int ID_7F0A0712 = 0x7F0A0712;
    public static final int ID_7F0A080F = 0x7F0A080F;
    public static final int ID_7F0A0357 = 0x7F0A0357;
    public static final int ID_7F0A0717 = 0x7F0A0717;
    public static final int ID_7F0A0810 = 0x7F0A0810;
    public static final int ID_7F0A0358 = 0x7F0A0358;
    public static final int ID_7F0A0718 = 0x7F0A0718;
    public static final int ID_7F0A0811 = 0x7F0A0811;
    public static final int ID_7F0A0359 = 0x7F0A0359;
    public static final int ID_7F0A0720 = 0x7F0A0720;
    public static final int ID_7F0A081A = 0x7F0A081A;
    public static final int ID_7F0A0373 = 0x7F0A0373;
    public static final int ID_7F0A0726 = 0x7F0A0726;
    public static final int ID_7F0A0821 = 0x7F0A0821;
    public static final int ID_7F0A037F = 0x7F0A037F;
    public static final int ID_7F0A0727 = 0x7F0A0727;
    public static final int ID_7F0A085A = 0x7F0A085A;
    /**
     * Adding an entry means keeping the name and the value identical, as every entry shown does.
     */
    public static final int ID_7F0A008B = 0x7F0A008B;
    public static final int ID_7F0A0381 = 0x7F0A0381;
    public static final int ID_7F0A0730 = 0x7F0A0730;
    public static final int ID_7F0A085B = 0x7F0A085B;
    public static final int ID_7F0A0091 = 0x7F0A0091;
    public static final int ID_7F0A0395 = 0x7F0A0395;
    public static final int ID_7F0A0731 = 0x7F0A0731;
    public static final int ID_7F0A0092 = 0x7F0A0092;
    public static final int ID_7F0A03A4 = 0x7F0A03A4;
    public static final int ID_7F0A0732 = 0x7F0A0732;
    public static final int ID_7F0A0093 = 0x7F0A0093;
    public static final int ID_7F0A03BA = 0x7F0A03BA;
    public static final int ID_7F0A0734 = 0x7F0A0734;
    public static final int ID_7F0A00CD = 0x7F0A00CD;
    public static final int ID_7F0A03C4 = 0x7F0A03C4;
    public static final int ID_7F0A073D = 0x7F0A073D;
    public static final int ID_7F0A0146 = 0x7F0A0146;
    public static final int ID_7F0A03F8 = 0x7F0A03F8;
    public static final int ID_7F0A073E = 0x7F0A073E;
    public static final int ID_7F0A0148 = 0x7F0A0148;
    public static final int ID_7F0A0402 = 0x7F0A0402;
    public static final int ID_7F0A073F = 0x7F0A073F;
    public static final int ID_7F0A0149 = 0x7F0A0149;
    public static final int ID_7F0A042D = 0x7F0A042D;
    public static final int ID_7F0A0746 = 0x7F0A0746;
    public static final int ID_7F0A014A = 0x7F0A014A;
    public static final int ID_7F0A042E = 0x7F0A042E;
    public static final int ID_7F0A0749 = 0x7F0A0749;
    public static final int ID_7F0A0153 = 0x7F0A0153;
    public static final int ID_7F0A042F = 0x7F0A042F;
    public static final int ID_7F0A074C = 0x7F0A074C;
    public static final int ID_7F0A0154 = 0x7F0A0154;
    public static final int ID_7F0A0430 = 0x7F0A0430;
    public static final int ID_7F0A0750 = 0x7F0A0750;
    public static final int ID_7F0A0159 = 0x7F0A0159;
    public static final int ID_7F0A0431 = 0x7F0A0431;
    public static final int ID_7F0A0759 = 0x7F0A0759;
    public static final int ID_7F0A015A = 0x7F0A015A;
    public static final int ID_7F0A0486 = 0x7F0A0486;
    public static final int ID_7F0A075A = 0x7F0A075A;
    public static final int ID_7F0A0175 = 0x7F0A0175;
    public static final int ID_7F0A0497 = 0x7F0A0497;
    public static final int ID_7F0A0767 = 0x7F0A0767;
    public static final int ID_7F0A017F = 0x7F0A017F;
    public static final int ID_7F0A04A5 = 0x7F0A04A5;
    public static final int ID_7F0A076F = 0x7F0A076F;
    public static final int ID_7F0A0180 = 0x7F0A0180;
    public static final int ID_7F0A04C2 = 0x7F0A04C2;
    public static final int ID_7F0A0772 = 0x7F0A0772;
    public static final int ID_7F0A01A4 = 0x7F0A01A4;
    public static final int ID_7F0A04C3 = 0x7F0A04C3;
    public static final int ID_7F0A0773 = 0x7F0A0773;
    public static final int ID_7F0A0245 = 0x7F0A0245;
    public static final int ID_7F0A0558 = 0x7F0A0558;
    public static final int ID_7F0A0776 = 0x7F0A0776;
    public static final int ID_7F0A024C = 0x7F0A024C;
    public static final int ID_7F0A0559 = 0x7F0A0559;
    public static final int ID_7F0A0778 = 0x7F0A0778;
    public static final int ID_7F0A025F = 0x7F0A025F;
    public static final int ID_7F0A0564 = 0x7F0A0564;
    public static final int ID_7F0A078A = 0x7F0A078A;
    public static final int ID_7F0A0260 = 0x7F0A0260;
    public static final int ID_7F0A057E = 0x7F0A057E;
    public static final int ID_7F0A078B = 0x7F0A078B;
    public static final int ID_7F0A0261 = 0x7F0A0261;
    public static final int ID_7F0A058C = 0x7F0A058C;
    public static final int ID_7F0A078C = 0x7F0A078C;
    public static final int ID_7F0A029C = 0x7F0A029C;
    public static final int ID_7F0A058E = 0x7F0A058E;
    public static final int ID_7F0A078D = 0x7F0A078D;
    public static final int ID_7F0A02D0 = 0x7F0A02D0;
    public static final int ID_7F0A058F = 0x7F0A058F;
    public static final int ID_7F0A078F = 0x7F0A078F;
    public static final int ID_7F0A02D5 = 0x7F0A02D5;
    public static final int ID_7F0A0599 = 0x7F0A0599;
    public static final int ID_7F0A0791 = 0x7F0A0791;
    public static final int ID_7F0A02D6 = 0x7F0A02D6;
    public static final int ID_7F0A059A = 0x7F0A059A;
    public static final int ID_7F0A0797 = 0x7F0A0797;
}
