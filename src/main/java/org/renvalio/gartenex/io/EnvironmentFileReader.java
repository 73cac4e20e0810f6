/*
 * Builds BeanIO readers over an input stream, selecting the stream mapping EnvironmentFixedFormat
 * or EnvironmentCSVFormat. Each call makes a new StreamFactory, loads beanio.xml, and decodes the
 * bytes with the platform default charset.
 */
package org.renvalio.gartenex.io;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.beanio.BeanReader;
import org.beanio.StreamFactory;

public class EnvironmentFileReader
{
	public static BeanReader createFixedFormatReader(InputStream aInput) throws FileNotFoundException
	{
		StreamFactory tFactory = StreamFactory.newInstance();

		// The mapping is reloaded on every call, so both stream names must be defined in this
		// resource.
		tFactory.loadResource("beanio.xml");

		return tFactory.createReader(
				"EnvironmentFixedFormat",
				new BufferedReader(new InputStreamReader(aInput)));
	}

	public static BeanReader createCSVFormatReader(InputStream aInput) throws FileNotFoundException
	{
		StreamFactory tFactory = StreamFactory.newInstance();

		tFactory.loadResource("beanio.xml");

		return tFactory.createReader(
				"EnvironmentCSVFormat",
				new BufferedReader(new InputStreamReader(aInput)));
	}

}
