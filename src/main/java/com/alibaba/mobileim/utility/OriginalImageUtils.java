/*
 * Finds images on local storage and manages empty marker files that record an original image as
 * already obtained. Both lookup methods return the given path if a file exists there. For an http
 * URL they then look under IMConstants.rootPath, first for the name from
 * UrlUtils.getOriginalFileName, then for a second name. They return null when external storage is
 * not mounted or nothing matches. createOriginalTag writes the marker named from the URL's file
 * name plus hasOriginal, and shouldShowOriginal and getOriginalImagePath look up that same name.
 */
package com.alibaba.mobileim.utility;

import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.Logger;
import com.alibaba.mobileim.channel.util.UrlUtils;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;

import java.io.File;

public class OriginalImageUtils extends OriginalImageRelatedBasicProcesser {
	
	/**
	 * Used as the prefix of the debug log tags in createOriginalTag.
	 */
	private static String logTag = "OriginalImageRelatedProcesser";
	/**
	 * 得到原图的本地存储路径；
	 * 若不存在返回NULL；
	 * **/
	public static String getOriginalImagePath(YWImageMessageBody bodyMessage) {
		// The ORIGINAL_IMAGE content is checked both as a local path and, when it starts with
		// http, as a remote URL; null means no original is recorded.
		String pathDirectly = bodyMessage.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
		if(pathDirectly!=null)
		{
			String externalStorageState = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) 
			{
				String originalImageNamePerBaiChuan = com.alibaba.mobileim.channel.util.UrlUtils.getOriginalFileName(pathDirectly);
				String originalImageFlagNameForBaichuan = com.alibaba.mobileim.channel.util.UrlUtils.getFileName(pathDirectly)+"hasOriginal";
				File fileDirectly = new File(pathDirectly);
				// The direct-path test runs first, so an existing local file wins. A path that is
				// neither an existing file nor an http URL returns null.
				if (fileDirectly.exists()&&fileDirectly.isFile()){
					return pathDirectly; 
				}if(pathDirectly.startsWith("http")){
					fileDirectly = new File(IMConstants.rootPath,originalImageNamePerBaiChuan); 
					if (fileDirectly.exists()&&fileDirectly.isFile()){
						return fileDirectly.getAbsolutePath(); 
					}else {
						// The second candidate is the hasOriginal marker itself, so a caller can
						// receive the marker's path instead of an image file.
						fileDirectly = new File(IMConstants.rootPath,originalImageFlagNameForBaichuan); 
						if (fileDirectly.exists()&&fileDirectly.isFile()){
							return fileDirectly.getAbsolutePath(); 
						}else{
							return null; 
						}
					}
				}else {
					return null; 
				}

			}else {
				return null; 
			}
		}else
		{
			return null;
		}

	}
	/**
	 * 根据地址取得本地存在的图片路径；
	 * 若不存在返回NULL；
	 * **/
	public static String getLocalImagePath(String pathDirectly){
		// Follows the same search as getOriginalImagePath, but starts from a raw path. Its second
		// candidate is the plain file name without the hasOriginal suffix.
		if (TextUtils.isEmpty(pathDirectly)) {
			return null;
		}

		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) { 
			String originalImageNamePerBaiChuan = com.alibaba.mobileim.channel.util.UrlUtils.getOriginalFileName(pathDirectly);
			String originalImageFlagNameForBaichuan = com.alibaba.mobileim.channel.util.UrlUtils.getFileName(pathDirectly);
			File fileDirectly = new File(pathDirectly);
			if (fileDirectly.exists()&&fileDirectly.isFile()){
				return pathDirectly; 
			}if(pathDirectly.startsWith("http")){
				fileDirectly = new File(IMConstants.rootPath,originalImageNamePerBaiChuan); 
				if (fileDirectly.exists()&&fileDirectly.isFile()){
					return fileDirectly.getAbsolutePath(); 
				}else {
					fileDirectly = new File(IMConstants.rootPath,originalImageFlagNameForBaichuan); 

					if (fileDirectly.exists()&&fileDirectly.isFile()){
						return fileDirectly.getAbsolutePath(); 
					}else{
						return null; 
					}
				}
			}else {
				return null; 
			}

		}else {
			return null; 
		}
	}
	public static void createOriginalTag(String remoteUrlOriginal) {
		// Writes a one-byte file only when the marker is absent, so repeated calls leave it as is;
		// the readers here check only that it exists.
		String originalImageFlagNameForBaichuan = UrlUtils.getFileName(remoteUrlOriginal)+"hasOriginal";
		File tagFile = new File(IMConstants.rootPath,originalImageFlagNameForBaichuan);
		if (!tagFile.exists()){
			if (IMChannel.DEBUG) {
				Logger.d(logTag+"@OriginalPic", "生成了TAG文件（tag不显示下载原图）,URL : "+remoteUrlOriginal +" , 文件名: "+originalImageFlagNameForBaichuan);
			}
			FileUtils.writeFile(IMConstants.rootPath, originalImageFlagNameForBaichuan, "a".getBytes());
		}else {
			if (IMChannel.DEBUG) {
				Logger.d(logTag+"@OriginalPic", "TAG文件已存在（tag不显示下载原图）,URL : "+remoteUrlOriginal +" , 文件名: "+originalImageFlagNameForBaichuan);
			}
		}
	}
	
	public static boolean shouldShowOriginal(String remoteUrlOriginal,String needsShowOriginalString){
		// remoteUrlOriginal must be non-null, because the StringBuilder constructor rejects null.
		// The marker looked up is named, as createOriginalTag names it, from the URL's file name
		// plus "hasOriginal". The result is true only when needsShowOriginalString is non-null,
		// isURLAndMeansWantToShowOriginal accepts it, and neither the marker nor a local file at
		// that path exists.
		boolean shouldShow = true;
		String originalImageFlagNameForBaichuan = new StringBuilder(UrlUtils.getFileName(remoteUrlOriginal)).append("hasOriginal").toString();
		if (originalImageFlagNameForBaichuan!=null&&needsShowOriginalString!=null) {
			File tagFile = new File(IMConstants.rootPath,originalImageFlagNameForBaichuan);
			File file = new File(needsShowOriginalString);
			boolean alreadyLocal = (tagFile.exists()||(file.exists()&&file.isFile()));
			if (!isURLAndMeansWantToShowOriginal(needsShowOriginalString)||(alreadyLocal)) {
				shouldShow = false;
			}
		}else {
			shouldShow = false;
		}
		return shouldShow;
	}

	
}
