package jp.quatenex.common.android.notice.support;

import android.util.Log;

import java.util.Scanner;

public class VersionUtil {

	/**
	 * 두개의 버전을 주어진 자리수만큼 비교할때 같다면 0, 앞의 것이 크면 1, 뒤의 것이 크면 -1
	 */
	public static int compareVersion(String lversion, String rversion, int compareLength) {
        String newlVersion = truncateVersion(lversion, compareLength);
        String newrVersion = truncateVersion(rversion, compareLength);
        
		Scanner l = new Scanner(newlVersion);
		Scanner r = new Scanner(newrVersion);
		l.useDelimiter("\\.");
		r.useDelimiter("\\.");

		while (l.hasNextInt() && r.hasNextInt()) {
			int lv = l.nextInt();
			int rv = r.nextInt();
			if (lv < rv) {
				return -1;
			} else if (lv > rv) {
				return  1;
			}
		}

		// 어느한쪽이 버전이 남았나 확인하여, 남아있다면 숫자인지 확인
		while (l.hasNextInt()) {
			// 숫자가 있다면 그 수가 0이 아닌지 비교
			if (l.nextInt() != 0) {
				return 1;
			}
		}
		while (r.hasNextInt()) {
			if (r.nextInt() != 0) {
				return -1;
			}
		}

		// 여기까지 왔으면, 루프에서 비교후 값이 다르지 않았고, 나머지 버전 비교시 둘다 없거나, 있으면 0 의 값만 있으면,
		// 같은 버전이라 판단할수 있다.
		return 0;
	}
	
	/**
	 * Keeps at most truncateLength dot-separated parts of the numeric prefix. Example:
	 * ("2.10.3-beta", 2) gives "2.10". A length of 0 or less gives "", and a null version throws.
	 */
	public static String truncateVersion(String version, int truncateLength) {
	 
		String numericPrefix = extractVersionPrefix(version);
		String [] parts = numericPrefix.split("\\.");
		
		String truncatedVersion = "";
		for(int i = 0; i < parts.length; i++) {
			if(i < truncateLength) {
				if(i != 0) {
					truncatedVersion += ".";
				}
			} else {
				break;
			}
			
			truncatedVersion += parts[i];
		}
		return truncatedVersion;
	}
	
	/**
	 * 998을 넘는 자리를 998로 줄인 버전을 반환한다. 바뀐 자리가 없거나 숫자가 아니면 null
	 */
	public static String limitVersionParts(String version) {
		if(version == null) {
			return null;
		}
		
		String[] splitted = version.split("\\.");
		if(splitted == null || splitted.length <= 0) {
			return null;
		}
		int limit = 998;
		int [] ints = new int[splitted.length];
		
		boolean areChanged = false;
		int tempInt = 0;
		
		try
		{
			for(int i = 0; i < splitted.length; i++) {
				
				tempInt = 0;
				if(splitted[i] != null) {
					tempInt = Integer.parseInt(splitted[i]);
					if(tempInt > limit) {
						
						if(areChanged == false) {
							areChanged = true;
						}
						
						tempInt = limit;
					}
				}
				
				ints[i] = tempInt;
			}
		} catch (NumberFormatException e) {
			Log.e("VersionUtil", "e:" + e);
			return null;
		} catch (Exception e) {
			Log.e("VersionUtil", "e:" + e);
			return null;
			
		}
		
		
		
		if(areChanged) {
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < ints.length; i++) {
				if(i != 0) {
					builder.append(".");
				}
				builder.append(ints[i]);
			}
			return builder.toString();
		}
		return null;
	}
	
	/**
	 * Stops at the first character that is neither '.' nor a digit. Example: "3.1rc2" gives "3.1",
	 * and "v1.0" gives "".
	 */
	public static String extractVersionPrefix(String version) {
		int j = 0;
		
		String prefix = "";
		
		while (j < version.length()) {
			String character = version.substring(j, j+1);
			if (".".equals(character) || isNumeric(character)) {
				prefix += character;
				j++;
			} else {
				break;
			}
		}
		
		return prefix;
				
		
	}
	
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException nfe)
		{
			return false;
		}
	}
	
	
}
