/*
 * Pairs a product value with the UGC value used as the feature ID when connecting, and names
 * itself by reflection: getNameByValue scans a class's public static ProductType fields for one
 * whose value matches, and toString uses the name found in ProductType itself, falling back to the
 * number.
 */
package com.torrerio;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * <p>
 * 功能：产品类型，即授权的功能ID及其UGC值
 * </p>
 */
public final class ProductType {
	private int m_value;
	private int m_ugcValue;

	public ProductType(int value, int ugcValue) {
		m_value = value;
		m_ugcValue = ugcValue;
	}

	/**
	 * 获取UGC值，即连接授权时使用的功能ID
	 */
	public int getUGCValue() {
		return m_ugcValue;
	}

	/**
	 * 获取指定类中值为value的公共静态ProductType字段的名称，没有时返回""
	 */
	public static String getNameByValue(Class<?> type, int value) {
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == ProductType.class) {
				try {
					ProductType product = (ProductType) field.get(null);
					// Matches m_value, not the UGC value; the first match in getFields order is
					// returned, and null fields are passed over.
					if (product != null && product.m_value == value) {
						return field.getName();
					}
				} catch (IllegalAccessException e) {
				}
			}
		}
		return "";
	}

	@Override
	public String toString() {
		String name = getNameByValue(ProductType.class, m_value);
		return name.equals("") ? String.valueOf(m_value) : name;
	}
}
