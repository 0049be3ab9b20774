/*
 * Groups the images of one album with its name and count.
 */
package com.symeno.note.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public List<ImageItem> imageList;
	//相册名字
	public String bucketName;

}
