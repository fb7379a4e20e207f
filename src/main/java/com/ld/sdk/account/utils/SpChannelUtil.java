/*
 * Keeps one channel value per package name in a single JSON object file under the external storage
 * root, at the path ApiConfig gives as the channel file. setSpChannel reads that file through
 * read, which passes non-empty text through AesUtil.getDesString, then turns it into a map with
 * parseJson. It adds the package only when it is absent and writes the whole map back through
 * write, which passes it through AesUtil.getEncString. getSpChannel reads the same file when
 * Utils.checkPermission passes, and otherwise asks ProviderUtils authorities in turn. Every error
 * is printed and swallowed, so callers only ever see null or an unchanged file.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ld.sdk.account.api.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SpChannelUtil {
    /**
     * 设置渠道号
     */
    public static void setSpChannel(String pkgStr, String eindex){
        try {
            String sdCardStatus = Environment.getExternalStorageState();

            // With no mounted external storage the method returns silently and touches nothing.
            if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                return;
            }

            // The path is built by plain string concatenation, so the channel file value must
            // begin with a separator to land under the storage root.
            String fileName = Environment.getExternalStorageDirectory() +  ApiConfig.getInstance().getChannelFile();
            
            String jsonStr = read(fileName);
		    Map<String, String> jsonMap = null;
		    // read returns null only when the file is missing, which starts an empty map.
		    if(jsonStr==null) {
		    	//文件不存在
		    	jsonMap = new HashMap<String, String>();
		    } else {
		    	jsonMap = parseJson(jsonStr);
		    }
		    // parseJson returns null for text it cannot parse, including an empty file's "". The
		    // old contents are then dropped, and the file is rewritten with only the new entry.
		    if (jsonMap == null) {
		    	//文件为空或无法解析，重新写入
		    	jsonMap = new HashMap<String, String>();
		    }
		    // The file is rewritten only when a new key is added, so repeated calls for a known
		    // package cost one read and no write.
		    if(!jsonMap.containsKey(pkgStr)) {
		    	//无该包名数据，直接写入
		    	jsonMap.put(pkgStr, eindex);
		    	jsonStr = toJsonString(jsonMap);
		    	write(jsonStr, fileName);
		    }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取渠道号
     */
    public static String getSpChannel(Context context, String pkgStr){
    	try {
            String sdCardStatus = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) {
                return null;
            }

            // With permission the file is the only source; without it, only the content providers
            // are consulted, never the file.
            if(Utils.checkPermission(context)) {
                String fileName = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile();
                String jsonStr = read(fileName);

                Map<String, String> jsonMap = parseJson(jsonStr);
                if (jsonMap != null && jsonMap.containsKey(pkgStr)) {
                    return jsonMap.get(pkgStr);
                }else{
                    return null;
                }
            }else{

                // The three authorities are tried in a fixed order, and the first non-null,
                // non-empty answer is kept. If all three come back empty, the last answer, either
                // null or "", is returned.
                String eindex = ProviderUtils.getEindex(context, ProviderUtils.getLdStoreAuthority());
                if(eindex == null || eindex.equals("")){
                    eindex = ProviderUtils.getEindex(context, ProviderUtils.getLdAppStoreAuthority());
                }
                if(eindex == null || eindex.equals("")){
                    eindex = ProviderUtils.getEindex(context, ProviderUtils.getLdYunPhoneAuthority());
                }

                return eindex;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    	return null;
    }
    
    /** 
     * 解析字符串
     */
    private static Map<String, String> parseJson(String jsonStr) {
    	try {
    		if (jsonStr == null) {
    			return null;
    		}
    		
    		Map<String, String> result = new HashMap<String, String>();
    		JSONObject jsonObject = new JSONObject(jsonStr);
    		Iterator<String> it = jsonObject.keys();
			while (it.hasNext()) {
				String key = it.next(); 
				String value = jsonObject.getString(key);
				result.put(key, value);
			}
			return result;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /** 
     * jsonMap 转 String
     */
    private static String toJsonString(Map<String, String> jsonMap) {
    	try {
    		JSONObject jsonObject = new JSONObject(jsonMap); 
    		return jsonObject.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }
    
    /** 
     * 写数据到SD卡
     */
    private static void write(String writestr, String filePath) {
    	try {
    		File file = new File(filePath); 
    		String fileDir = filePath.substring(0, filePath.lastIndexOf("/") + 1);
    		File fileDirFile = new File(fileDir);
    		if(!fileDirFile.exists() || !fileDirFile.isDirectory()) {
    			fileDirFile.mkdirs();
    		}
    		
    		if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
    		
    		try (FileWriter fileWriter = new FileWriter(file, false)) {
                AesUtil aesUtil = new AesUtil();
                writestr = aesUtil.getEncString(writestr);
                fileWriter.write(writestr);
            }
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /** 
     * 读取操作
     */
    private static String read(String filePath) {
    	try {
    		StringBuffer sb = new StringBuffer();
            File targetFile = new File(filePath);
            if (targetFile.exists() && targetFile.isFile()) {
                String temp=null;
                try (BufferedReader br = new BufferedReader(new FileReader(targetFile))) {
                    while((temp = br.readLine()) != null){
                        sb.append(temp);
                    }
                }
                String jsonStr = sb.toString();
    			if (!TextUtils.isEmpty(jsonStr)) {
    				AesUtil aesUtil = new AesUtil();
    				jsonStr = aesUtil.getDesString(jsonStr);
    			}
    			return jsonStr;
            } 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

}
