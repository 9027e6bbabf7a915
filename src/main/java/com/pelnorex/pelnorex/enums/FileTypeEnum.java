/*
 * Maps file extensions, stored with their leading dot, to mipmap icon resources, and finds an
 * entry from an extension string.
 */
package com.pelnorex.pelnorex.enums;

import com.pelnorex.pelnorex.R;

public enum FileTypeEnum
{
	DOC(".doc", R.mipmap.rccloud_doc),
	XLS(".xls", R.mipmap.rccloud_xls),
	JPG(".jpg", R.mipmap.rccloud_jpg),
	PDF(".pdf", R.mipmap.rccloud_pdf),	
	PPT(".ppt", R.mipmap.rccloud_ppt),	
	URL(".url", R.mipmap.url);

	private String name;
	private int icon;

	FileTypeEnum(String name, int icon)
	{
		this.name = name;
		this.icon = icon;
	}

	public String getName()
	{
		return name;
	}

	public int getIcon()
	{
		return icon;
	}

	/**
	 * Trims and lower-cases the input before comparing, so " .PDF " finds PDF. Null, empty or
	 * unmatched input returns null, and "  " passes the length check but matches nothing after
	 * trimming.
	 */
	public static FileTypeEnum getTypeByName(String name)
	{
		if(name!=null && name.length()>0)
			for (FileTypeEnum fte : FileTypeEnum.values())
			{
				if (fte.getName().equals(name.trim().toLowerCase()))
					return fte;
		
			}
		return null;
	}
}
