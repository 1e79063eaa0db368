package com.google.android.material;

public final class R
{
    private R() {
    }
    
    public static final class anim
    {
        private anim() {
        }
    }
    
    public static final class animator
    {
        private animator() {
        }
    }
    
    public static final class attr
    {
        private attr() {
        }
    }
    
    public static final class bool
    {
        private bool() {
        }
    }
    
    public static final class color
    {
        private color() {
        }
    }
    
    public static final class dimen
    {
        private dimen() {
        }
    }
    
    public static final class drawable
    {
        private drawable() {
        }
    }
    
    public static final class id
    {
        private id() {
        }
    }
    
    public static final class integer
    {
        private integer() {
        }
    }
    
    public static final class interpolator
    {
        private interpolator() {
        }
    }
    
    public static final class layout
    {
        private layout() {
        }
    }
    
    public static final class plurals
    {
        private plurals() {
        }
    }
    
    public static final class string
    {
        private string() {
        }
    }
    
    public static final class style
    {
        private style() {
        }
    }
    
    public static final class styleable
    {
        public static final int[] a;
        public static final int[] b;
        public static final int[] c;
        public static final int[] d;
        public static final int[] e;
        public static final int[] f;
        public static final int[] g;
        public static final int[] h;
        public static final int[] i;
        public static final int[] j;
        public static final int[] k;
        public static final int[] l;
        public static final int[] m;
        public static final int[] n;
        public static final int[] o;
        public static final int[] p;
        public static final int[] q;
        public static final int[] r;
        public static final int[] s;
        public static final int[] t;
        public static final int[] u;
        public static final int[] v;
        public static final int[] w;
        public static final int[] x;
        public static final int[] y;
        public static final int[] z;
        public static final int[] A;
        public static final int[] B;
        public static final int[] C;
        public static final int[] D;
        public static final int[] E;
        public static final int[] F;
        public static final int[] G;
        public static final int[] H;
        public static final int[] I;
        public static final int[] J;
        public static final int[] K;
        
        static {
            a = new int[] { 16842964, 16843919, 16844096, 2130903377, 2130903402, 2130903619, 2130903620, 2130903883 };
            b = new int[] { 2130903616, 2130903617 };
            c = new int[] { 2130903112, 2130903122, 2130903124, 2130903483, 2130903673, 2130903734, 2130904051 };
            d = new int[] { 16843840, 2130903120, 2130903131, 2130903132, 2130903133, 2130903134, 2130903135, 2130903137, 2130903138, 2130903139, 2130903462, 2130903748, 2130903750, 2130903751, 2130903754, 2130903838, 2130903841 };
            e = new int[] { 16843071, 16843072, 2130903174, 2130903175, 2130903176, 2130903178, 2130903179, 2130903180, 2130903288, 2130903289, 2130903291, 2130903292, 2130903294 };
            f = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903197, 2130903198, 2130903201, 2130903202, 2130903204, 2130903205, 2130903206, 2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903219, 2130903220, 2130903221, 2130903223, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903391, 2130903474, 2130903486, 2130903491, 2130903818, 2130903838, 2130903841, 2130903848, 2130903970, 2130903979 };
            g = new int[] { 2130903196, 2130903215, 2130903216, 2130903217, 2130903835, 2130903855, 2130903857 };
            h = new int[] { 2130903233, 2130903236 };
            i = new int[] { 2130903234, 2130903665, 2130903836 };
            j = new int[] { 2130903554, 2130903555 };
            k = new int[] { 2130903129, 2130903130 };
            l = new int[] { 2130903129 };
            m = new int[] { 2130903532, 2130903623 };
            n = new int[] { 16843017, 16843264, 2130903458 };
            o = new int[] { 16843296 };
            p = new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903120, 2130903121, 2130903304, 2130903377, 2130903485, 2130903487, 2130903488, 2130903489, 2130903492, 2130903493, 2130903818, 2130903838, 2130903841, 2130903885, 2130903886 };
            q = new int[] { 2130903195, 2130903835, 2130903857 };
            r = new int[] { 16843277, 2130903329, 2130903330, 2130903331, 2130903332, 2130903733, 2130903804, 2130904077, 2130904078, 2130904079 };
            s = new int[] { 16843191, 16843192, 16843193, 16843194, 2130903516, 2130903525, 2130903526, 2130903533, 2130903534, 2130903538 };
            t = new int[] { 16843237, 2130903177, 2130903197, 2130903199, 2130903200, 2130903201, 2130903818, 2130903838, 2130903841, 2130903879, 2130903885, 2130903886 };
            u = new int[] { 2130903172, 2130904048 };
            v = new int[] { 2130903172, 2130904048 };
            w = new int[] { 2130903838, 2130903841 };
            x = new int[] { 16843958, 16844159, 2130903622 };
            y = new int[] { 16842804, 16844159, 2130903622 };
            z = new int[] { 2130903235, 2130903541 };
            A = new int[] { 2130903727, 2130903890, 2130904005 };
            B = new int[] { 2130903665 };
            C = new int[] { 2130903136 };
            D = new int[] { 2130903299, 2130903300, 2130903301, 2130903302, 2130903303, 2130903305, 2130903306, 2130903307, 2130903308, 2130903309 };
            E = new int[] { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903465, 2130903466, 2130903543, 2130903544, 2130903987, 2130903988, 2130903989, 2130903990, 2130903991, 2130903995, 2130903996, 2130903997, 2130904001, 2130904028, 2130904029, 2130904030, 2130904032 };
            F = new int[] { 16843039, 2130903077, 2130903097, 2130903117, 2130903120, 2130903121, 2130903377, 2130903671 };
            G = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903447, 2130903456, 2130903940, 2130903974 };
            H = new int[] { 2130903972 };
            I = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903310, 2130903311, 2130903312, 2130903313, 2130903314, 2130903315, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903399, 2130903400, 2130903403, 2130903469, 2130903470, 2130903471, 2130903472, 2130903477, 2130903478, 2130903479, 2130903480, 2130903758, 2130903759, 2130903760, 2130903761, 2130903762, 2130903772, 2130903773, 2130903774, 2130903791, 2130903792, 2130903793, 2130903838, 2130903841, 2130903871, 2130903872, 2130903873, 2130903874, 2130903875, 2130903894, 2130903895, 2130903896 };
            J = new int[] { 16842804, 2130903389, 2130903390 };
            K = new int[] { 16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903120 };
        }
        
        private styleable() {
        }
    }
    
    public static final class xml
    {
        private xml() {
        }
    }
}
