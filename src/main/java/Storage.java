/*
 * Static helpers around one shared RMS record store: open it, read or write a record as raw bytes
 * or as a list of ints, then close it. Every operation catches its own exception and prints a
 * message instead of passing the failure to the caller.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Storage {
	/**
	 * Set by openStore and nulled by closeStore; the record methods need it open.
	 */
	public static RecordStore recordStore;
	
	public static final void openStore(String storeName, boolean createIfMissing) {
		try {
			recordStore = RecordStore.openRecordStore(storeName, createIfMissing);
		} catch (Exception e) {
			System.out.println("open " + storeName + " record store error: " + e.getMessage());
		}
	}
	
	public static final void closeStore() {
		try {
			recordStore.closeRecordStore();
			recordStore = null;
		} catch (Exception e) {
			System.out.println("close record store error: " + e.getMessage());
		}
	}
	
	public static final void saveRecord(int rsIndex, byte[] data) {
		try {
			// RMS ids start at 1; an index past the record count appends, so with records 1 and 2
			// and none deleted, saving to 3 creates record 3.
			if (rsIndex > recordStore.getNumRecords()) {
				recordStore.addRecord(data, 0, data.length);
			} else {
				recordStore.setRecord(rsIndex, data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println("add " + rsIndex + " record error: " + e.getMessage());
		}
	}
	
	/**
	 * Each int is written as 4 big-endian bytes, so an array of 5 ints becomes a 20-byte record.
	 */
	public static final void saveInts(int rsIndex, int[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		for (int i = 0, imt = data.length; i < imt ; i++) {
			try {
				dos.writeInt(data[i]);
			} catch (Exception e) {
				System.out.println("write data[" + i + "] int error: " + e.getMessage());
			}
		}
		saveRecord(rsIndex, baos.toByteArray());
	}
	
	/**
	 * Fills the caller's array in order. A missing record leaves it unchanged, and a record
	 * shorter than the array leaves the trailing entries with their old values.
	 */
	public static final void loadInts(int rsIndex, int[] data) {
		byte[] buff = loadRecord(rsIndex);
		if (buff != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(buff);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0, imt = data.length; i < imt ; i++) {
				try {
					data[i] = dis.readInt();
				} catch (Exception e) {
					System.out.println("read data[" + i + "] int error: " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Returns null when the record cannot be read.
	 */
	public static final byte[] loadRecord(int rsIndex) {
		byte[] data = null;
		try {
			data = recordStore.getRecord(rsIndex);
		} catch (Exception e) {
			System.out.println("get record byte[] error: " + e.getMessage());
		}
		return data;
	}
}
