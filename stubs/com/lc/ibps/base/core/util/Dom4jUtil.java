/*
 * Stand-in for the platform framework's Dom4jUtil: parses an XML string.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class Dom4jUtil {

	public static Document loadXml(String xml) {
		try {
			return DocumentHelper.parseText(xml);
		} catch (DocumentException e) {
			throw new BaseException(e.getMessage());
		}
	}
}
