package com.zenronix.hbsjgclient.entity;

import java.io.Serializable;

/**
 * The vehicle of a driver's violation record.
 */
public class CarEntity implements Serializable{
}
