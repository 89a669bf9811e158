/*
 * Tests a command-line manifest dumper by writing XML to temporary files, running it in a child
 * JVM on the same class path, and comparing its captured standard output. Each test builds on one
 * shared manifest opening tag; the expected lines show names lowercased and relative component
 * names prefixed with the package.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ManifestInfoDumpTest
{
	/**
	 * The package value is mixed case so the expected lines can show it lowercased as com.example.
	 */
	private static final String HEAD = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"Com.Example\">";

	// Runs the program in its own process, as a failure ends it with System.exit.
	private static String dump( String... args ) throws Exception
	{
		List<String> command = new ArrayList<String>( Arrays.asList( System.getProperty( "java.home" ) + "/bin/java",
			"-cp", System.getProperty( "java.class.path" ), "ManifestInfoDump" ) );
		command.addAll( Arrays.asList( args ) );
		File out = File.createTempFile( "dump", ".txt" );
		out.deleteOnExit();
		// Only standard output goes to the file, so anything on standard error is left out of the
		// compared text; waitFor makes sure the file is complete before it is read.
		new ProcessBuilder( command ).redirectOutput( out ).start().waitFor();
		// Carriage returns are dropped so expected strings using \n also match where lines end
		// with \r\n.
		return new String( Files.readAllBytes( out.toPath() ), "UTF-8" ).replace( "\r", "" );
	}

	private static String dumpXml( String xml ) throws Exception
	{
		File file = File.createTempFile( "AndroidManifest", ".xml" );
		file.deleteOnExit();
		Files.write( file.toPath(), xml.getBytes( "UTF-8" ) );
		return dump( file.getPath() );
	}

	@Test
	public void dumpsManifest() throws Exception
	{
		String out = dumpXml( HEAD
			+ "<uses-permission android:name=\"android.permission.INTERNET\"/>"
			+ "<uses-permission android:name=\"android.permission.CAMERA\"/>"
			+ "<application><meta-data android:name=\"key\" android:value=\"v\"/>"
			+ "<uses-library android:name=\"org.apache.http.legacy\"/><profileable android:shell=\"true\"/>"
			+ "<activity android:name=\".Main\"><intent-filter>"
			+ "<action android:name=\"android.intent.action.MAIN\"/><action android:name=\"other\"/>"
			+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter>"
			+ "<intent-filter><action android:name=\"second\"/></intent-filter></activity>"
			+ "<receiver android:name=\"org.Other.Boot\"><intent-filter>"
			+ "<action android:name=\"android.intent.action.BOOT_COMPLETED\"/>"
			+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></receiver>"
			+ "<service android:name=\".Sync\"/></application></manifest>" );
		// The meta-data, uses-library and profileable tags, the actions other and second, and the
		// receiver's LAUNCHER category produce no lines.
		assertEquals( "==>PKG:com.example\n"
			+ "==>PERM:android.permission.internet\n==>PERM:android.permission.camera\n"
			+ "==>COMP:com.example.main\n==>CAPA:activity/android.intent.action.main\n==>LAUN:com.example.main\n"
			+ "==>COMP:org.other.boot\n==>CAPA:receiver/android.intent.action.boot_completed\n"
			+ "==>COMP:com.example.sync\n", out );
	}

	@Test
	public void failureEndsDumpKeepingPrintedLines() throws Exception
	{
		// With no arguments nothing is printed.
		assertEquals( "", dump() );
		// The nameless service ends the run, so .B never appears but the earlier lines stay.
		assertEquals( "==>PKG:com.example\n==>COMP:com.example.a\n", dumpXml( HEAD
			+ "<application><service android:name=\".A\"/><service/><service android:name=\".B\"/></application></manifest>" ) );
	}

	@Test
	public void externalEntityIsNotResolved() throws Exception
	{
		String out = dumpXml( "<!DOCTYPE manifest [<!ENTITY ext SYSTEM \"does-not-exist.txt\">]>" + HEAD
			+ "<uses-permission android:name=\"p\"/><application>&ext;<service android:name=\"s\"/></application></manifest>" );
		// The entity's missing file causes no failure, and the service after it is still listed.
		assertEquals( "==>PKG:com.example\n==>PERM:p\n==>COMP:s\n", out );
	}
}
