/*
 * Carries one course's venue, price, description, advantages, service flow, picture bitmaps and
 * picture URL list, and implements Parcelable so it can be passed between Android components.
 * writeToParcel and CREATOR.createFromParcel must use the same field order: id, price,
 * description, picture count, then a length and PNG bytes for each picture, venue id and name,
 * advantages, service flow, and finally the URL array as JSON text. Bitmap2Bytes encodes each
 * picture for writing, and Bytes2Bimap decodes it on reading.
 */
package com.pelnovan.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CourseInfoEntry implements Parcelable {

	private String id;// 课程id
	private String adrId;// 场地id
	private String adrName;// 场地名称
	private int price;// 价格
	private String singnature;// 课程介绍
	/**
	 * Starts as an empty list so writeToParcel can call size() on a newly built entry.
	 */
	private List<Bitmap> uploadPic = new ArrayList<Bitmap>();
	// 图片位图
	private JSONArray uploadPicUrl = new JSONArray();// 图片路径
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String advatage="";// 课程优势
	private String serviceProcess="";// 服务流程

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdrId() {
		return adrId;
	}

	public void setAdrId(String adrId) {
		this.adrId = adrId;
	}

	public String getAdrName() {
		return adrName;
	}

	public void setAdrName(String adrName) {
		this.adrName = adrName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getSingnature() {
		return singnature;
	}

	public void setSingnature(String singnature) {
		this.singnature = singnature;
	}

	public List<Bitmap> getUploadPic() {
		return uploadPic;
	}

	public void setUploadPic(List<Bitmap> uploadPic) {
		this.uploadPic = uploadPic;
	}

	public JSONArray getUploadPicUrl() {
		return uploadPicUrl;
	}

	public void setUploadPicUrl(JSONArray uploadPicUrl) {
		this.uploadPicUrl = uploadPicUrl;
	}

	public String getAdvatage() {
		return advatage;
	}

	public void setAdvatage(String advatage) {
		this.advatage = advatage;
	}

	public String getServiceProcess() {
		return serviceProcess;
	}

	public void setServiceProcess(String serviceProcess) {
		this.serviceProcess = serviceProcess;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeInt(price);
		dest.writeString(singnature);
		// The count comes first so the reader knows how many length-and-bytes blocks follow.
		dest.writeInt(uploadPic.size());
		for (Bitmap bm : uploadPic) {
			// This length sizes the buffer the reader allocates, so it must equal the length of
			// the array written next; each picture is PNG-compressed twice, once for each call.
			dest.writeInt(Bitmap2Bytes(bm).length);
			dest.writeByteArray(Bitmap2Bytes(bm));
		}
		dest.writeString(adrId);
		dest.writeString(adrName);
		dest.writeString(advatage);
		dest.writeString(serviceProcess);
		// The URL array travels as its JSON text and is parsed back on reading.
		dest.writeString(uploadPicUrl.toString());
	}

	/**
	 * Android calls this static creator to rebuild entries and arrays of entries from a parcel.
	 */
	public static final Parcelable.Creator<CourseInfoEntry> CREATOR = new Creator<CourseInfoEntry>() {

		@Override
		public CourseInfoEntry[] newArray(int size) {
			return new CourseInfoEntry[size];
		}

		@Override
		public CourseInfoEntry createFromParcel(Parcel source) {
			// Fields are read in exactly the order writeToParcel wrote them, so reordering either
			// side shifts every later read.
			CourseInfoEntry entry = new CourseInfoEntry();
			entry.id = source.readString();
			entry.price = source.readInt();
			entry.singnature = source.readString();
			int listSize = source.readInt();
			entry.uploadPic = new ArrayList<Bitmap>();
			for (int i = 0; i < listSize; i++) {
				int mL = source.readInt();
				// The buffer is sized from the extra length written before each array.
				byte[] param = new byte[mL];
				source.readByteArray(param);
				// A zero-length array decodes to null, so the list can contain null entries.
				Bitmap bm = Bytes2Bimap(param);
				entry.uploadPic.add(bm);
			}
			entry.adrId = source.readString();
			entry.adrName = source.readString();

			entry.advatage= source.readString();
			entry.serviceProcess= source.readString();

			// If the text is not valid JSON, the exception is swallowed and the field keeps the
			// empty array from its initializer.
			try {
				entry.uploadPicUrl = new JSONArray(source.readString());
			} catch (JSONException e) {

			}

			return entry;
		}
	};

	// 将Bitmap转换成字节数组
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 将字节数组转换成Bitmap
	public static Bitmap Bytes2Bimap(byte[] b) {
		// An empty array returns null without calling the decoder; the decoder itself also returns
		// null for bytes it cannot read.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

}
