/*
 * Runs shell commands through su and detects root access. At plugin version 9 or higher, isRoot
 * and executeCmds delegate to RootHelper; below that they start su directly. requestRootPermission
 * runs id and looks for uid=0, and executeRootCmds pipes commands into su and reports whether su
 * exits with code 0.
 */
package com.tencent.qqgamemi.screenshotplugin.screenshot;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqgamemi.root.RootHelper;
import com.tencent.qqgamemi.screenshotplugin.ScreenShotPlugin;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class RootUtil {
    
	public static boolean isRoot() {
		if (ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() >= 9) {
		    return RootHelper.isRoot();
		}
		else {
	        // Fallback: if the id probe fails, a harmless echo through su still counts as root
	        // when su exits 0.
	        return requestRootPermission() || executeRootCmds("echo test");
		}
	}
	
	public static boolean requestRootPermission() {
        boolean permitted = false;
        Process proc = null;
        try {
            ProcessBuilder pb = new ProcessBuilder("su");
            pb.redirectErrorStream(false);
            proc = pb.start();
            final DataOutputStream fout = new DataOutputStream(proc.getOutputStream());
            final DataInputStream fin = new DataInputStream(proc.getInputStream());
            if (fin != null && fout != null) {
                fout.flush();
                fout.writeBytes("id\n");
                fout.flush();
                fout.writeBytes("exit\n");
                fout.flush();
                // Waits for su to end before reading, so id's first output line is complete;
                // readLine gives null on no output, and isEmpty treats null as empty.
                proc.waitFor();
                String result = fin.readLine();
                if (!TextUtils.isEmpty(result)) {
                    if (result.contains("uid=0")) {
                        permitted = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (proc != null) {
                // Destroying in finally ends the su process even after an exception.
                proc.destroy();
            }
        }

        return permitted;
    }
	public static void executeCmds(String... cmds) {
        if (ScreenShotPlugin.getScreenShotPluginHelper().currentVersion() >= 9) {
            RootHelper.executeRootCmds(cmds);
        }
        else {
            executeRootCmds(cmds);
        }
    }
	/**
	 * 通过su执行命令，退出码为0时返回true
	 */
	public synchronized static boolean executeRootCmds(String... commands) {
		// check param
		if (commands == null || commands.length == 0)
			return false;
		// Each command goes on its own line, for example ("a","b") becomes "a\nb\n"; the appended
		// exit lets su end so waitFor returns. The method is synchronized, so only one su session
		// runs here at a time.
		StringBuilder stringBuilder = new StringBuilder();
		for (int i=0; i< commands.length; i++){
			stringBuilder.append(commands[i]);
			stringBuilder.append("\n");
		}
		Log.d(ScreenShotPlugin.TAG, "executeRootCmds:"+stringBuilder);
		Process process = null;
		DataOutputStream os = null;
		try
		{
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());            
			os.writeBytes(stringBuilder.toString());
			os.writeBytes("exit\n");
			os.flush();
			// A bare exit returns the status of the last command, so an earlier failing command
			// can still give 0.
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e)
		{
			Log.e(ScreenShotPlugin.TAG, "Unexpected error - Here is what I know: "+e.getMessage());
			return false;
		}
		finally
		{
			try
			{
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e)
			{
				Log.e(ScreenShotPlugin.TAG, e.getMessage(), e);
			}
		}
	}
}
