/*
 * Turns a string into pinyin text in which each word is capitalised. A native library, loaded when
 * the class initialises, maps each code point to an index into PINYIN_TABLE. toPinyin appends the
 * matching syllable for each mapped character and copies every other character, adjusting the case
 * of ASCII letters so that a word starts upper case and continues lower case.
 */
package com.baidu.sim.util;

public class UtilPinyin {
	public static String TAG = "UtilPinyin";
	// the largest chinese pinyin is "zhuang" is 6
	private static final int MAX_LENGTH = 20;
	// returns the index into PINYIN_TABLE for the code point, or a negative value if it has none
	public native static int getJniPinyin (int codepoint);

	/**
	 * Syllables in capitalised form, looked up only by the index that getJniPinyin returns, so the
	 * order of entries has to match the native mapping.
	 */
	public static String[] PINYIN_TABLE = {
		"Zhuang", "Shuang", "Chuang", "Shang", "Zhong", "Sheng", "Xiang",
		"Cheng", "Liang", "Chang", "Zheng", "Jiang", "Chong", "Guang", "Zhang",
		"Zhuan", "Qiang", "Chuan", "Huang", "Niang", "Kuang", "Xiong", "Qiong",
		"Shuai", "Zhuai", "Chuai", "Jiong", "Shuan", "Shuo", "Zhan", "Shui",
		"Qing", "Tian", "Neng", "Xiao", "Nian", "Yong", "Yang", "Mian", "Shen",
		"Fang", "Dang", "Qian", "Xian", "Jing", "Hang", "Cong", "Dian", "Jian",
		"Tong", "Dong", "Ding", "Shou", "Ming", "Zhen", "Quan", "Guan", "Deng",
		"Gong", "Bian", "Bing", "Biao", "Ting", "Pian", "Zong", "Rang", "Ying",
		"Yuan", "Ping", "Kong", "Xing", "Shao", "Geng", "Jiao", "Wang", "Shan",
		"Kuai", "Feng", "Zhao", "Lian", "Suan", "Tiao", "Hong", "Zhou", "Shei",
		"Ling", "Rong", "Chan", "Huan", "Ceng", "Gang", "Zhun", "Chen", "Xuan",
		"Song", "Duan", "Chao", "Leng", "Meng", "Peng", "Diao", "Tuan", "Mang",
		"Huai", "Luan", "Guai", "Reng", "Liao", "Chai", "Bang", "Chun", "Tang",
		"Ruan", "Pang", "Long", "Kang", "Zhui", "Nong", "Shun", "Zhuo", "Zeng",
		"Ning", "Lang", "Zhua", "Cang", "Chou", "Niao", "Chui", "Piao", "Qiao",
		"Juan", "Miao", "Kuan", "Heng", "Nuan", "Teng", "Sang", "Zang", "Zuan",
		"Zhai", "Shua", "Seng", "Beng", "Weng", "Keng", "Shai", "Cuan", "Nang",
		"Chuo", "Zhei", "Shi", "Zai", "Ren", "You", "Zhe", "Lai", "Dao", "Jiu",
		"Men", "Wei", "Xia", "Yao", "Guo", "Hua", "Chu", "Dei", "Hui", "Kan",
		"Dui", "Mei", "Xin", "Hao", "Hou", "Dou", "Hai", "Ran", "Jia", "Wen",
		"Xue", "Duo", "Zhi", "Zuo", "Kai", "Suo", "Tou", "Hen", "Xie", "Ben",
		"Dan", "Jin", "Fen", "Lao", "Yin", "San", "Zou", "Zui", "Gei", "Zhu",
		"Bei", "Wai", "Gao", "Yan", "Yue", "Tai", "Gan", "Bie", "Cai", "Jun",
		"Jue", "Kou", "Bai", "Min", "Lun", "Zen", "Nei", "Que", "Jie", "Huo",
		"Shu", "Dai", "Che", "Qin", "Wan", "Nan", "Chi", "Fan", "Gai", "Bao",
		"Fei", "Gen", "Qie", "Man", "Liu", "Zao", "Hei", "Lin", "She", "Qiu",
		"Ban", "Luo", "Cun", "Lei", "Tan", "Yun", "Sui", "Cen", "Cuo", "Kao",
		"Lie", "Gou", "Pin", "Sha", "Nin", "Lou", "Mao", "Cha", "Fou", "Xiu",
		"Tui", "Pao", "Nao", "Mou", "Ruo", "Dun", "Gui", "Tao", "Mai", "Qun",
		"Lan", "Cao", "Pai", "Ken", "Lue", "Han", "Pan", "Hun", "Tie", "Rou",
		"Niu", "Xun", "Pei", "Sun", "Tuo", "Nuo", "Kuo", "Zha", "Gua", "Nai",
		"Zan", "Kun", "Sen", "Sai", "Mie", "Zun", "Can", "Lia", "Sao", "Gun",
		"Diu", "Qia", "Rui", "Die", "Rao", "Cui", "Sou", "Run", "Bin", "Kui",
		"Zei", "Kua", "Pen", "Tun", "Cou", "Ang", "Nie", "Nen", "Miu", "Pie",
		"Pou", "Nue", "Tei", "Dia", "Nou", "Kei", "Den", "Rua", "Eng", "Yi",
		"De", "Wo", "Le", "Bu", "Ta", "Ge", "Ni", "Da", "Zi", "Di", "Na", "Ye",
		"He", "Li", "Ke", "Fa", "Me", "Qu", "Ba", "Er", "Ne", "Ma", "Qi", "Mu",
		"Ru", "Yu", "Ri", "Wu", "Ti", "Ji", "Nv", "Ci", "Xi", "Ai", "An", "Bi",
		"Se", "Lu", "Si", "Te", "Xu", "Du", "La", "Fu", "Hu", "Ze", "Ju", "Gu",
		"Pa", "Re", "Zu", "Tu", "Ku", "Su", "Ya", "Po", "Mi", "Pi", "Ha", "Mo",
		"Fo", "Bo", "Ka", "Lv", "Za", "Pu", "Ce", "Ao", "En", "Ou", "Nu", "Wa",
		"Cu", "Sa", "Ca", "Ga", "Lo", "Yo", "Ei", "A", "E", "O"};

	static {
		// Must run before any call to getJniPinyin. If the library cannot be loaded, initialising
		// this class fails with an UnsatisfiedLinkError.
		System.loadLibrary("jni-pinyin");
	}

	public static String toPinyin(String string) {
		StringBuilder pinyin = new StringBuilder();
		// Starting as true makes the first letter of the result upper case. An empty input returns
		// an empty string, and a null input throws NullPointerException at string.length().
		boolean lastCharSpace = true;
		for (int i = 0; i < string.length(); i++) {
			// The loop moves one char at a time, and codePointAt reads the code point that starts
			// at that char index.
			int codepoint = string.codePointAt(i);
			int index = getJniPinyin(codepoint);
			if(index >= 0){
				pinyin.append(PINYIN_TABLE[index]);
				// A syllable counts as a word boundary, so a Latin letter that follows it is
				// capitalised as well.
				lastCharSpace = true;
			}else{
				char ch = string.charAt(i);
				// The first letter after a space or a syllable is raised to upper case and the
				// letters after it are lowered. For example, "hello WORLD" becomes "Hello World":
				// 'h' becomes 'H', "ello" stays, the space resets the flag, 'W' stays and "ORLD"
				// is lowered.
				if(lastCharSpace){
					if(ch >= 'a' && ch <= 'z'){
						ch = (char) (ch - 32);
					}
				}else{
					if(ch >= 'A' && ch <= 'Z'){
						ch = (char) (ch + 32);
					}
				}
				pinyin.append(ch);
				// Only a space turns capitalisation back on. Digits and punctuation count as part
				// of the current word.
				lastCharSpace = (ch == ' ');
			}
		}
		return pinyin.toString();
	}

}
