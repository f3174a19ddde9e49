package com.welvelix.privatespace.contact;

import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactPhoto;

/**
 * 联系人数据提供
 * 
 */
public interface ContactDataSource {

	/**
	 * 根据电话号码获取联系人简明信息
	 * 
	 * @param number
	 * 
	 * @return
	 */
	public ConciseContact getConciseContact(String number);

	/**
	 * 获取指定Id的照片信息
	 * 
	 * @param contactId
	 * 
	 * @return
	 */
	public ContactPhoto getContactDetail(long contactId);
}
