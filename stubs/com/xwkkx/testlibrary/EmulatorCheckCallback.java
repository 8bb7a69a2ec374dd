package com.xwkkx.testlibrary;

/** Replacement for the emulator-detection library's callback (the library can't be had). */
public interface EmulatorCheckCallback {
	void findEmulator(String emulatorInfo);
}
