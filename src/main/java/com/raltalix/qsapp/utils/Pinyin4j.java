/*
 * Turns Chinese text into Hanyu pinyin without tones using the pinyin4j library. getStringPinYin
 * gives one reading per character and keeps other characters as they are. getPinyin builds every
 * reading combination of a string by giving each character an array of options and multiplying
 * them through Exchange and cartesianProduct. makeStringByStringSet joins such a set with commas,
 * and getFirstChar takes the first letter of that joined text.
 */
package com.raltalix.qsapp.utils;

import java.util.HashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

@Deprecated
public class Pinyin4j {

    /**
     * Needs at least one row, because temp[0] is read directly; getPinyin only calls it with a
     * non-blank string.
     */
    public static String[] Exchange(String[][] strJaggedArray)
    {
        String[][] temp = cartesianProduct(strJaggedArray);
        return temp[0];
    }

    /**
     * 求其n个数组的所有组合
     * @return 笛卡尔积
     */
    private static String[][] cartesianProduct(String[][] strJaggedArray)
    {
        // Joins the first two rows into every pairing, puts that row first and recurses until one
        // row is left. Example: {a,b},{c},{d,e} becomes {ac,bc},{d,e}, then {acd,ace,bcd,bce}; the
        // final row size is the product of all row sizes.
        int len = strJaggedArray.length;
        if (len >= 2)
        {
            int len0 = strJaggedArray[0].length;
            int len1 = strJaggedArray[1].length;
            int newlen = len0 * len1;
            String[] temp = new String[newlen];
            int index = 0;
            for (int i = 0; i < len0; i++)
            {
                for (int j = 0; j < len1; j++)
                {
                    temp[index] = strJaggedArray[0][i] + strJaggedArray[1][j];
                    index++;
                }
            }
            String[][] newArray = new String[len - 1][];
            for (int i = 2; i < len; i++)
            {
                newArray[i - 1] = strJaggedArray[i];
            }
            newArray[0] = temp;
            return cartesianProduct(newArray);
        } else
        {
            return strJaggedArray;
        }
    }

    /**
     * 获取一个汉字的拼音
     */
    public static String getCharacterPinYin(char c)
    {
        String[] pinyin = null;

        // 输出设置，大小写，音标方式等
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Only the tone is set; case and the ü spelling keep the format's defaults, unlike
        // getPinyin.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try
        {

            pinyin = PinyinHelper.toHanyuPinyinStringArray(
                    c, format);
        } catch (BadHanyuPinyinOutputFormatCombination
                badHanyuPinyinOutputFormatCombination)
        {
            badHanyuPinyinOutputFormatCombination.printStackTrace();
        }
        if(pinyin == null)
            return null;
        // A character with several readings yields only the first. pinyin4j returns null for
        // characters it has no reading for, such as letters and digits, and this method then
        // returns null too.
        return pinyin[0];
    }

    /**
     * 获得一个字符串的拼音首字母
     */

    public static String getFirstChar(String hz){

        Set<String> set = getPinyin(hz);
        String joined = set == null ? "" : makeStringByStringSet(set);
        // HashSet order isn't fixed, so when a string has several reading combinations the letter
        // may come from any of them; null or blank input gives an empty string.
        return joined.isEmpty() ? "" : joined.substring(0,1);
    }
    /**
     * 获取一个字符串的拼音
     */
    public static Set<String> getPinyin(String hz)
    {
        if(hz == null || hz.trim().equalsIgnoreCase(""))
            return null;
        char[] charList = hz.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        String[][] hanziStringArray = new String[hz.length()][];
        // 转换汉字
        for (int j = 0; j < charList.length; j++)
        {
            char hanzi = charList[j];
            // 找出每个汉字的所有拼音
            // 是汉字
            if (String.valueOf(hanzi).matches("[\\u4E00-\\u9FA5]+"))
            {
                try
                {
                    hanziStringArray[j] = PinyinHelper.toHanyuPinyinStringArray(
                            charList[j], format);
                } catch (BadHanyuPinyinOutputFormatCombination
                        badHanyuPinyinOutputFormatCombination)
                {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
                // A lookup failure leaves null, which is replaced by an empty option so the
                // product still has one choice for this position.
                if (hanziStringArray[j] == null)
                {
                    hanziStringArray[j] = new String[]{""};
                }
            }
            else if ((hanzi >= 65 && hanzi <= 90) || (hanzi >= 97 && hanzi <= 122)) // 是字母
            {
                hanziStringArray[j] = new String[]{String.valueOf(charList[j])};
            }
            else//不是汉字也不是字母
            {
                hanziStringArray[j] = new String[]{""};
            }
        }

        String pinyin[] = Exchange(hanziStringArray);
        // Two characters with two and three readings give six combinations, and the set drops any
        // that repeat.
        Set<String> set = new HashSet<String>();

        for (int i = 0; i < pinyin.length; i++)
        {
            set.add(pinyin[i]);
        }
        return set;
    }

    /**
     * 获取一个字符串的拼音，西文字符不转换
     */
    public static String getStringPinYin(String str)
    {
        StringBuilder sb = new StringBuilder();
        String tempPinyin = null;
        for (int i = 0; i < str.length(); ++i)
        {
            tempPinyin = getCharacterPinYin(str.charAt(i));
            if (tempPinyin == null)
            {
                // 如果str.charAt(i)为非汉字，则将非汉字字符添加
                // 比如空格，字母，数字，标点符号。。。
                sb.append(str.charAt(i));
            } else
            {
                sb.append(tempPinyin);
            }
        }
        return sb.toString();
    }
    /**
     * 主函数
     */
    public static void main(String[] args) {
        L.d("start_time:"+System.currentTimeMillis());
        Set<String> set = getPinyin("的长区");
        String name = makeStringByStringSet(set);
        L.d("  end_time:"+System.currentTimeMillis());
        L.d(name);
        L.d("start_time:"+System.currentTimeMillis());
        String pYstr = getStringPinYin(name);
        L.d("  end_time:"+System.currentTimeMillis());
        L.d(pYstr);

    }

    /**
     * 将set里的值以逗号相隔放在一个字符串里
     */
    public static String makeStringByStringSet(Set<String> set)
    {
        StringBuilder str = new StringBuilder();
        int i=0;
        for(String s:set)
        {
            if(i==set.size()-1)
                str.append(s);
            else
                str.append(s+",");
            i++;
        }
        // Lowercasing applies to the whole joined text, so letters kept from the input come out
        // lowercase too; an empty set gives an empty string.
        return str.toString().toLowerCase();
    }
}
