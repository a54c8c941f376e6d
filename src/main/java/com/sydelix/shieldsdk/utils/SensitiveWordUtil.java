/*
 * Loads a sensitive-word set into lists grouped by the word's first character, each ordered
 * longest first, then masks matches in a string. Masking moves through the text one position at a
 * time. At each position it compares the text, lowercased and passed through
 * FileUtil.removeContainSpecificSymbol, with the list for that character. The first word that
 * matches is masked over the original characters, and masking then resumes after the masked span.
 * init must run before replaceSensitiveWords, since the shared map stays null until then.
 */
package com.sydelix.shieldsdk.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Set;

public class SensitiveWordUtil {

	private static String TAG = SensitiveWordUtil.class.getSimpleName();

	public static SparseArray<ArrayList<String>> sensitiveWordMap;

	/**
	 *	加载敏感词库，按首字符分组
	 */
	public synchronized static void init(Set<String> wordSet) {
		initSensitiveWordMap(wordSet);
	}

	private static void initSensitiveWordMap(Set<String> wordSet) {
		SparseArray<ArrayList<String>> wordMap = new SparseArray<ArrayList<String>>(3700);
		ArrayList<String> curList;
		for (String key : wordSet) {
			// 获取对应map key
			int firstCharInt = key.charAt(0);
			// An empty word would make charAt(0) throw. Each new word goes in before the first
			// shorter one, so "ab" then "abc" gives ["abc","ab"] and longer words match first.
			if (wordMap.indexOfKey(firstCharInt) > -1) {
				// 判断当前map到String集中，同key下value长度大小进行排序
				int curStrLength = key.length();
				curList = wordMap.get(firstCharInt);
				boolean isAdded = false;
				for (int i = 0; i < curList.size(); i++) {
					if (curStrLength > curList.get(i).length()) {
						curList.add(i, key);
						isAdded = true;
						break;
					}
				}
				if (!isAdded) curList.add(key);

				wordMap.put(firstCharInt, curList);

			} else {
				curList = new ArrayList<String>();
				curList.add(key);
				wordMap.put(firstCharInt, curList);
			}
		}
		sensitiveWordMap = wordMap;
	}

	public static String replaceSensitiveWords(String source, String replaceChar) {
		StringBuilder modify = new StringBuilder(source);
		int startPos = 0;
		return replace(modify, startPos, replaceChar);
	}

	private static String replace(StringBuilder modify, int startPos, String replaceChar) {
		if (startPos < modify.length()) {
			int srcPos = 1; //默认移动的步长为1
			char curChar = modify.charAt(startPos);
			// The lookup uses the lowercased character, so only words stored in lowercase can be
			// found.
			ArrayList<String> list = sensitiveWordMap.get(Character.toLowerCase(curChar));
			if (list != null) {
				String curString = modify.substring(startPos);
				curString = FileUtil.removeContainSpecificSymbol(curString).toLowerCase();
				for (String key : list) {
					if (curString.startsWith(key)) {
						key = getReplaceWord(modify.substring(startPos), key, replaceChar);
						srcPos = key.length();
						modify = modify.replace(startPos, startPos + srcPos, key);
						break;
					}
				}
			}
			// Recursion goes one level deeper for each step, so the stack depth grows with the
			// length of the text.
			return replace(modify, startPos + srcPos, replaceChar);
		}
		return modify.toString();
	}

	private static String getReplaceWord(String source, String key, String replaceChar) {
		StringBuilder modify = new StringBuilder();
		// A character whose lowercase form appears anywhere in key becomes replaceChar and counts
		// as matched; others are kept but lowercased. For example "B-ad" with key "bad" and "*"
		// gives "*-**", so with a one-character replaceChar the result spans exactly the consumed
		// source.
		for (int i = 0, j = 0, length1 = source.length(), length2 = key.length(); i < length1 & j < length2; i++){
			char curChar = source.charAt(i);
			if (key.indexOf(Character.toLowerCase(curChar)) < 0) {
				modify.append(Character.toLowerCase(curChar));
			}else{
				modify.append(replaceChar);
				j++;
			}
		}
		return modify.toString();
	}
	
}
