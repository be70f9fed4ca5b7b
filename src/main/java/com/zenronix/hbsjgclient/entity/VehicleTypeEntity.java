/*
 * Immutable name-code pair: both values are fixed by the constructor and only read back.
 */
package com.zenronix.hbsjgclient.entity;

import java.io.Serializable;

/**
 * A plate type: its name and the HPZL code sent to the query server.
 */
public class VehicleTypeEntity implements Serializable{
	private String typeName;
	private String typeCode;

	public VehicleTypeEntity(String typeName, String typeCode) {
		this.typeName = typeName;
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}
	public String getTypeCode() {
		return typeCode;
	}
}
