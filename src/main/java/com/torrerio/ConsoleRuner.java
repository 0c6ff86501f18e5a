/*
 * Dispatches console switches to license-administration routines built on the Hasp API and the
 * License helper. A static initializer first fills a feature-id-to-display-name table by
 * reflection over ProductType, then registers one IRuner per switch, with short aliases and debug
 * variants, in g_switchRuner. run looks the switch up there and falls back to the help runner.
 * Most routines follow one pattern: build scope and format XML strings, call a Hasp method, and
 * check getLastError. They then either print table rows padded with AddSpaceToString, or parse the
 * returned XML with DOM and serialize it to a file, appending the extension when it is missing.
 */
package com.torrerio;

import Aladdin.Hasp;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class ConsoleRuner {

	/**
	 * Switch-to-handler table filled once by the static block; run matches keys exactly as typed,
	 * so "-U" is not found and falls through to help.
	 */
	private static HashMap<String, IRuner> g_switchRuner = null;
	/**
	 * Column widths for the status tables; AddSpaceToString pads past the width, so each column
	 * ends up at least width+1 bytes wide.
	 */
	private static int Segment1Length = 40;
	private static int Segment2Length = 8;
	private static int Segment3Length = 8;
	//功能ID与功能名称的对照表
	private static HashMap<Long, String> m_featureNameDic = null;
	/**
	 * The JVM runs the static block before the first call, so the table is always filled here; an
	 * unknown switch, or a null one (HashMap.get(null) finds no entry), runs the help handler with
	 * the same args so it can name the bad switch.
	 */
	public static void run(String task,String[] args){
		IRuner runer = g_switchRuner.get(task);
		if(runer == null){
			runer = g_switchRuner.get("-help"); 
		}
		runer.Run(args);
	}
	
	static{
		//初始化功能名称
		InitializeFeatureNames();
		//初始化命令执行器
		g_switchRuner = new HashMap<String, IRuner>();
		// Every handler gets the whole argument array with the switch itself at args[0], so
		// parameters are read from index 1 onward.
		g_switchRuner.put("-update", new IRuner() {
			@Override
			public void Run(String[] args) {
				update(args,false);
			}
		});
		g_switchRuner.put("-updatedebug", new IRuner() {
			@Override
			public void Run(String[] args) {
				update(args, true);
			}
		});
		g_switchRuner.put("-u", new IRuner() {
			@Override
			public void Run(String[] args) {
				update(args, false);
			}
		});
		g_switchRuner.put("-status", new IRuner() {
			@Override
			public void Run(String[] args) {
				licenseStatus(false);
			}
		});
		g_switchRuner.put("-statusdebug", new IRuner() {
			@Override
			public void Run(String[] args) {
				licenseStatus(true);
			}
		});
		g_switchRuner.put("-s", new IRuner() {
			@Override
			public void Run(String[] args) {
				licenseStatus(false);
			}
		});
		g_switchRuner.put("-ps", new IRuner() {
			@Override
			public void Run(String[] args) {
				ProductStatus(false);
			}
		});
		g_switchRuner.put("-create", new IRuner() {

			@Override
			public void Run(String[] args) {
				createC2VFile(args,false);
			}
		});
		g_switchRuner.put("-updatec2v", new IRuner() {
			@Override
			public void Run(String[] args) {
				updateC2VFile(args,false);
			}
		});
		g_switchRuner.put("-createdebug", new IRuner() {

			@Override
			public void Run(String[] args) {
				createC2VFile(args, true);
			}
		});
		g_switchRuner.put("-c", new IRuner() {
			
			@Override
			public void Run(String[] args) {
				createC2VFile(args, false);
			}
		});
		g_switchRuner.put("-help", new IRuner() {
			
			@Override
			public void Run(String[] args) {
				showHelp(args);
			}
		});
		g_switchRuner.put("-?", new IRuner() {

			@Override
			public void Run(String[] args) {
				showHelp(args);
			}
		});
		g_switchRuner.put("-debug", new IRuner() {

			@Override
			public void Run(String[] args) {
				debug(args);
			}
		});
		g_switchRuner.put("-debuglic", new IRuner() {

			@Override
			public void Run(String[] args) {
				debugLic(args);
			}
		});
		g_switchRuner.put("-specifydebug", new IRuner() {

			@Override
			public void Run(String[] args) {
				specifyDebug(args);
			}
		});
		g_switchRuner.put("-report", new IRuner() {

			@Override
			public void Run(String[] args) {
				reportTrailInfo(args, false);
			}
		});
		g_switchRuner.put("-reportdebug", new IRuner() {

			@Override
			public void Run(String[] args) {
				reportTrailInfo(args, true);
			}
		});
		g_switchRuner.put("-r", new IRuner() {

			@Override
			public void Run(String[] args) {
				reportTrailInfo(args, false);
			}
		});
		g_switchRuner.put("-debugall", new IRuner() {

			@Override
			public void Run(String[] args) {
				debugAll(args);
			}
		});
		
		g_switchRuner.put("-id", new IRuner() {
			@Override
			public void Run(String[] args) {
				createIDfile(args);
			}
		});

		g_switchRuner.put("-canceldetach", new IRuner() {
			@Override
			public void Run(String[] args) {
				creater2hfile(args);
			}
		});

		g_switchRuner.put("-cd", new IRuner() {
			@Override
			public void Run(String[] args) {
				creater2hfile(args);
			}
		});
		g_switchRuner.put("-infofile", new IRuner() {
			@Override
			public void Run(String[] args) {
				createinfofile(args);
			}
		});
		g_switchRuner.put("-detach", new IRuner() {
			@Override
			public void Run(String[] args) {
				detach(args);
			}
		});
		g_switchRuner.put("-cardid", new IRuner() {
			@Override
			public void Run(String[] args) {
				cardid(args);
			}
		});
	}
	
	/**
	 * Builds the name table keyed by each ProductType constant's UGC value widened to long;
	 * licenseStatus looks names up with a long feature id, and that boxes to Long, so the key type
	 * has to be long to match.
	 */
	private static void InitializeFeatureNames(){
		m_featureNameDic = new HashMap<Long, String>();
		//通过反射初始化m_featureNameDic
		Class<ProductType> productTypeClass = ProductType.class;
		// Only public fields are returned, and each is expected to be a static ProductType
		// constant: field.get(null) reads a static field and the cast requires the ProductType
		// type.
		Field[] fields = productTypeClass.getFields();
		try{
			for(Field field:fields){
				ProductType type = (ProductType)field.get(null);
				// The display name is the localized resource for the constant's name, or the
				// constant name itself when loadString finds no resource.
				m_featureNameDic.put((long)type.getUGCValue(), loadString(type.toString()));
			}
		}
		catch(IllegalArgumentException ex){
			ex.printStackTrace();
		}
		catch(IllegalAccessException ex){
			ex.printStackTrace();
		}
	}
	
	private static void showHelp(String[] args){
		
		// args[0] is the switch; an unknown one is reported, an empty one or a help switch prints the help alone.
		if(args.length > 0 && args[0].length() > 0 && !g_switchRuner.containsKey(args[0].trim().toLowerCase())){
			System.out.println(String.format("the command does not support %s. ",args[0]));
			System.out.println("see also:");
		}
		// The "cmdtip" header and other labels come from the resource bundle, so the help text
		// follows the default locale.
		System.out.println(loadString("cmdtip"));
		System.out.println("-status(-s) \t\t\t Check current license status");
		System.out.println("-update(-u) updatefile \t\t Update/Attach License ");
		System.out.println("-report \t\t\t Create Report file to product license ");
		System.out.println("-create(-c) newc2vfile \t\t "+ loadString("createc2v"));
		System.out.println("-updatec2v newc2vfile \t\t Create UpdateC2V file to product license");
		System.out.println("-id idfile \t\t\t Create ID file to product license");
		System.out.println("-infofile infofile \t\t Create product license infofile");
		System.out.println("-canceldetach(-cd) KeyID canceldetachfile  \t\t Create r2h file to product license");
		System.out.println("-detach  daycount productid idfile h2rfile \t\t Create h2r file to product license");
		System.out.println("-debug featureID \t\t debug connect feature");
		System.out.println("-specifydebug specifyfile \t verify feature");
		System.out.println("-cardid \t\t\t get cardid");
		System.out.println("-debugall \t\t\t debug all features");
		System.out.println("-help(-?) \t\t\t "+ loadString("help"));
	}
	/**
	 * Expects exactly five args: switch, day count, product id, recipient id file and output h2r
	 * path; any other count only prints the usage line.
	 */
	private static void detach(String[] args)
	{
		try {
			if(args.length == 5)
			{
				// A non-numeric day count throws NumberFormatException, which the catch-all at the
				// end prints as a stack trace.
				int dayCount = Integer.valueOf(args[1]);
				// The recipient is the id file's text with line breaks removed by readfile; a
				// missing file yields an empty string.
				String recipient = readfile(args[3]);
				String path = args[4];
				Hasp hasp = new Hasp(0L);
				int status = -1;        //0:OK   -1：fail
				
				// Converts days to seconds for the detach duration, e.g. 7 days gives 7*24*60*60 =
				// 604800; int arithmetic overflows above roughly 24855 days.
				int duration = dayCount * 24 * 60 * 60;
				String detach_action = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
						+ "<detach>"
						+ "<duration>"+duration+"</duration>"                 //设置脱保时长，以秒为单位
						+ "</detach>";

				//产品id
				String detach_scope = "<haspscope>"+"<product id=\""+args[2]+"\" />"+"</haspscope>";

				// The transfer result is only used when getLastError reports 0; any other code is
				// printed through License.getErrorMessage and nothing is written.
				String info = hasp.transfer(detach_action, detach_scope, "VENDOR_CODE_PLACEHOLDER",recipient);
				status = hasp.getLastError();
				if(status != 0)
				{
						System.out.println("Export h2r file Failed! Error code:" + License.getErrorMessage(status));
						return;
				}
				File file = new File(path);
				if (file.exists()) {
					// The old file is removed first because RandomAccessFile in "rw" mode does not
					// truncate, so a shorter new result would otherwise keep stale trailing bytes.
					file.delete();
				}
				RandomAccessFile f = new RandomAccessFile(path, "rw");
				// getBytes uses the platform default charset.
				f.write(info.getBytes());
				f.close();
				System.out.println("Create h2r file successful! You can find it here: "+path);
			}
			else
			{
				System.out.println("args.length="+args.length+",Create h2r file need dayCount、ProductID、idfile and h2rfile ! ");
			}
		} 
		catch(Exception e){e.printStackTrace();}
		return;
	}
	//按行读取文件内容并拼接为一个字符串
	private static String readfile(String path)
	{
		// Lines are joined with no separator, so "a" and "b" on two lines become "ab"; a missing
		// or unreadable file returns whatever was read so far, possibly "".
		String context = "";
		File file = new File(path);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String tempString = "";
		try {
			if(reader != null)
			{
				while ((tempString = reader.readLine()) != null) {
					context = context + tempString;
				}
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
		return context;
	}
	/**
	 * Needs the file path at args[1]. The extension, compared in upper case, picks the route:
	 * .lic7c and .lic files go to LicenseWrapInstance.SaveLicFile, anything else (v2c, h2r) is
	 * applied through Hasp.update.
	 */
	private static void update(String[] args,boolean isDebug){
		if(args.length > 1)
		{
			String path = args[1];
			//判断补丁类型
			if(path.toUpperCase().endsWith(".LIC7C") || path.toUpperCase().endsWith(".LIC")){
				// This branch checks no status, so the success line below always follows it.
				LicenseWrapInstance.SaveLicFile(path);
			}
			else{
				Hasp hasp = new Hasp(0L);
				//C2V的内容 更新的内容 分离key的授权信息
				File file = new File(path);
				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(new FileReader(file));
				} catch (FileNotFoundException e)
				{
					if (isDebug){
						e.printStackTrace();
					}
				}
				String context = "";
				String tempString = "";
				try
				{
					if (reader != null)
					{
						// Same joining as readfile: line breaks are dropped before the update text
						// is passed on.
						while ((tempString = reader.readLine()) != null) {
							context = context + tempString;
						}

					}
				}
				catch (IOException e)
				{
					if (isDebug){
						e.printStackTrace();
					}
				}
				// An unreadable file leaves context empty; the failure then surfaces only through
				// getLastError.
				hasp.update(context);
				int status = hasp.getLastError();
				if (status != 0){
					System.out.println("Update Failed! Error code:" + License.getErrorMessage(status));
					return;
				}
			}
			System.out.println("Update file successful!");
		}
		else{
			System.out.println("Update need v2c、h2r、lic7c or lic file!");
		}
	}

	/**
	 * Returns null for a null or empty list, so callers must check before using the result.
	 */
	private static Node getFirstElement(NodeList nodeList){
		if(nodeList != null && nodeList.getLength() >= 1){
			return nodeList.item(0);
		}
		return null;
	}

	/// 获取指定元素下的第一个，指定名字的Element
	private static Element getFirstElementByName(Element element, String tagName){
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so the first match may be nested deeper.
		return (Element)getFirstElement(element.getElementsByTagName(tagName));
	}
	/// 遍历所有产品以及产品下的功能
	private static void ProductStatus(boolean isDebug){
		// Logs in with the vendor code before querying; a failed login stops here with the error
		// text.
		Hasp hasp = new Hasp(0L);
		int status = -1;
		hasp.login("VENDOR_CODE_PLACEHOLDER");
		status = hasp.getLastError();
		if(status != 0){
			System.out.println("Create Status Item Failed! Error code:" + License.getErrorMessage(status));
			return;
		}

		// An empty haspscope selects every product visible to the service.
		String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><haspscope/>";
		String format = "<haspformat root=\"hasp_info\">" +
				"<product>" +
				"    <element name=\"id\"/>" +
				"    <element name=\"name\"/>" +
				"    <feature>" +
				"       <attribute name=\"id\" />" +
				"       <attribute name=\"name\" />" +
				"       <attribute name=\"locked\" />" +
				"       <attribute name=\"expired\" />" +
				"       <attribute name=\"disabled\" />" +
				"       <attribute name=\"usable\" />" +
				"       <attribute name=\"vmenabled\" />" +
				"           <element name=\"license\" />"+
				"       <element name=\"concurrency\" />" +
				"         <hasp>" +
				"          <attribute name=\"id\" />" +
				"          <attribute name=\"type\" />" +
				"        </hasp>" +
				"    </feature>" +
				"</product>" +
				"</haspformat>";

		String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
		status = hasp.getLastError();
		if(status != 0){
			System.out.println("GetInfo Failed! Error code:" + License.getErrorMessage(status));
			return;
		}
		StringReader sr = new StringReader(info);
		InputSource is = new InputSource(sr);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try
		{
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			if(isDebug){
				e.printStackTrace();
			}
		}
		Document doc = null;
		try {
			doc = builder.parse(is);
		} catch (SAXException e) {
			if(isDebug){
				e.printStackTrace();
			}	
		} catch (IOException e) {
			if(isDebug){
				e.printStackTrace();
			}
		}
		// Rows are produced per feature inside each product element, so a feature appears once per
		// product that contains it.
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getElementsByTagName("product");
		System.out.println("check license status ...");
		System.out.println(String.format("%s\t%s\t%s\t%s",AddSpaceToString("[License Name]", Segment1Length),AddSpaceToString("[LicMode]", Segment2Length),AddSpaceToString("[MaxLogins]", Segment3Length),"[Info]"));
		System.out.println(String.format("********************************************************************************"));
		for(int i=0;i<nodeList.getLength();i++){
			Element product = (Element)nodeList.item(i);
			//产品id
			String productid = product.getChildNodes().item(1).getTextContent();
			//每个产品下的功能，可能会有多个
			NodeList featureList = product.getElementsByTagName("feature");
			for(int j=0;j<featureList.getLength();j++){
				Element featureNode = (Element)featureList.item(j);
				String featureid= featureNode.getAttribute("id");
				String featureName = featureNode.getAttribute("name");
				String temp = featureNode.getAttribute("locked");
				boolean locked = Boolean.parseBoolean(temp);

				//license信息
				Element licenseNode = getFirstElementByName(featureNode, "license");
				Element element = getFirstElementByName(licenseNode, "license_type");
				temp = element.getFirstChild().getNodeValue();

				// A locked feature is always shown as Official; otherwise only a license_type of
				// exactly "trial" counts as trial.
				boolean istrial = locked ? false: temp.equals("trial");
				String mode = istrial?"Trail":"Official";
				//许可并发信息
				Element conElement = getFirstElementByName(featureNode, "concurrency");
				element = getFirstElementByName(conElement,"seats");
				temp = element.getFirstChild().getNodeValue();
				int maxlogin = 0;
				if(temp.equals("unlimited")){
					// An "unlimited" seat count is shown as 65535.
					maxlogin = 65535;
				}
				else{
					// Non-numeric seat text becomes Integer.MIN_VALUE through parseInt.
					maxlogin = parseInt(temp);
				}

				Calendar cl = Calendar.getInstance();
				// After clear() the calendar sits at 1970-01-01 00:00 in the default time zone, so
				// adding a seconds count turns it into a date.
				cl.clear();//当前时间清0
				//有效开始时间
				element = getFirstElementByName(licenseNode, "time_start");
				if(element != null){
					temp = element.getFirstChild().getNodeValue();
					int num = parseInt(temp);
					// time_start holds seconds since that base, e.g. 86400 moves the date to
					// 1970-01-02.
					cl.add(Calendar.SECOND, num);
				}
				//修正cl的年份问题
				if(cl.get(Calendar.YEAR) == 1970){
					cl.set(Calendar.YEAR,9999);
				}
				Date startTime = cl.getTime();

				//有效期限time
				element = getFirstElementByName(licenseNode, "total_time");
				if(element != null){
					 temp = element.getFirstChild().getNodeValue();
					int num = parseInt(temp);
					// total_time is added on top of the start already in cl, so the end is start
					// plus duration, e.g. start plus 2592000 seconds is 30 days later.
					cl.add(Calendar.SECOND,num);
				}
				Date endTime = cl.getTime();
				// temp here holds the last text read; when it is "expiration" the end date is
				// replaced by exp_date, read as seconds since the epoch and scaled to
				// milliseconds.
				if("expiration".equalsIgnoreCase(temp)){
					cl = Calendar.getInstance();
					cl.setTimeInMillis(1000L*Long.parseLong(getFirstElementByName(licenseNode,"exp_date").getFirstChild().getNodeValue()));
					endTime = cl.getTime();
				}
				if(cl.get(Calendar.YEAR) == 1970){
					cl.set(Calendar.YEAR,9999);
				}
				String message = "";
				// The date range is printed only while the end date is still in the future;
				// otherwise the Info column is left empty.
				if(startTime != null && endTime.compareTo(new Date()) > 0){
					message = startTime.toLocaleString()+" ~ "+endTime.toLocaleString();
				}

				System.out.println(String.format("%s\t%s\t%s\t%s",
						AddSpaceToString(productid+"."+featureid+"."+featureName,Segment1Length),AddSpaceToString(mode,Segment2Length),AddSpaceToString(String.valueOf(maxlogin),Segment3Length),message));
			}
		}
	}
	private static void licenseStatus(boolean isDebug ){

		// No login is made here; getInfo is called directly with the vendor code.
		Hasp hasp = new Hasp(0L);
		
		String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><haspscope/>";
		String format = "<haspformat root=\"hasp_info\">" +
				"    <feature>" +
				"       <attribute name=\"id\" />" +
				"<product>" +
				"    <element name=\"id\"/>" +
				"    <element name=\"name\"/>" +
				"</product>" +
				"    </feature>" +
				"</haspformat>";

		String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
		int status = hasp.getLastError();
		if(status != 0){
			System.out.println("GetInfo Failed! Error code:" + License.getErrorMessage(status));
			return;
		}

		StringReader sr = new StringReader(info);
		InputSource is = new InputSource(sr);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try
		{
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			if(isDebug){
				e.printStackTrace();
			}
		}
		Document doc = null;
		try {
			doc = builder.parse(is);
		} catch (SAXException e) {
			if(isDebug){
				e.printStackTrace();
			}
		} catch (IOException e) {
			if(isDebug){
				e.printStackTrace();
			}
		}
		Element root = doc.getDocumentElement();
		NodeList nodeList = root.getElementsByTagName("feature");

		Vector<Integer> idList = new Vector<Integer>();//featureids
		Vector<Long> productList = new Vector<Long>();//productids
		info = "";
		for (int i=0;i<nodeList.getLength();i++){
			Element element = (Element)nodeList.item(i);
			String temp = element.getAttribute("id");
			int id = parseInt(temp);
			// Ids equal to 0 are skipped, and a repeated feature id keeps only its first product,
			// so idList and productList stay aligned by index.
			if (id != 0 && !idList.contains(id)){
				idList.add(id);//feature id
				// The product id is found by position: child index 1 of the feature, then child
				// index 1 of that node.
				productList.add(Long.parseLong(element.getChildNodes().item(1).getChildNodes().item(1).getTextContent()));//product id
			}
		}

		// With no features found, nothing is printed, not even the header.
		if(idList.size()> 0){
			System.out.println("check license status ...");
			System.out.println(String.format("%s\t%s\t%s\t%s",AddSpaceToString("[License Name]", Segment1Length),AddSpaceToString("[LicMode]", Segment2Length),AddSpaceToString("[MaxLogins]", Segment3Length),"[Info]"));
			System.out.println(String.format("********************************************************************************"));
			
			License lic = new License();
			for (int i=0;i<idList.size(); i++){
				// Features whose connect code is not 0, or whose info is null, are left out of the
				// table without a message.
				int code = lic.connect(idList.get(i));
				
				if (code == 0){
					LicenseFeatureInfo featureinfo = lic.getFeatureInfo();
					if (featureinfo != null){
						String mode = featureinfo.isTrial()?"Trail":"Official";
						String message = "";
						if (featureinfo.getExpiredTime() != null && featureinfo.getExpiredTime().compareTo(new Date()) > 0){
							// Unlike ProductStatus, dates here come from LicenseFeatureInfo and
							// use a fixed yyyy-MM-dd HH:mm:ss pattern.
							DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							message = dateformat.format(featureinfo.getStartTime()) + " ~ " + dateformat.format(featureinfo.getExpiredTime());
						}
						String featureName = featureinfo.getName();
						long featureid = featureinfo.getID();
						long productid = productList.get(i);
						// The localized name from the reflection table, when present, replaces the
						// name reported by the license.
						if (m_featureNameDic.containsKey(featureid)){
							featureName = m_featureNameDic.get(featureid);
						}
						System.out.println(String.format("%s\t%s\t%s\t%s",
								AddSpaceToString(productid+"."+featureid+"."+featureName,Segment1Length),AddSpaceToString(mode,Segment2Length),AddSpaceToString(Integer.valueOf(featureinfo.getMaxLogins()).toString(),Segment3Length),message));
					}
				}
			}
			return;
		}
	}

	private static void creater2hfile(String[] args)
	{
		// Expects exactly three args: switch, id of the key to cancel and output path.
		if(args.length == 3)
		{
			String path = args[2];
			Hasp hasp = new Hasp(0L);
			int status = -1;   //0：OK   -1:Fail
			//args[1]为已经脱保，但尚未退保的Key的ID
			String action = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><cancel><hasp id=\""+args[1]+"\" /></cancel>";

			String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
					"<haspscope>" +
					"    <license_manager hostname=\"localhost\" />" +
					"</haspscope>";
			// The cancel transfer is made with an empty recipient and scoped to the local license
			// manager.
			String recipient = "";
			String info = hasp.transfer(action, scope, "VENDOR_CODE_PLACEHOLDER",recipient);
			status = hasp.getLastError();
			if(status != 0){
				System.out.println("Export r2h file Failed! Error code:" + License.getErrorMessage(status));
				return;
			}

			StringReader sr = new StringReader(info);
			InputSource is = new InputSource(sr);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;

			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
			}

			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The returned XML is parsed and re-serialized as UTF-8, so the file holds the same
			// document.
			OutputFormat outFormat = new OutputFormat(doc);
			outFormat.setEncoding("UTF-8");

			FileWriter fw = null;
			try{
				// The suffix check is case-sensitive, e.g. "out.R2H" becomes "out.R2H.r2h".
				if(!path.endsWith(".r2h"))
					path = path + ".r2h";
				fw = new FileWriter(path);
				XMLSerializer serial = new XMLSerializer(fw,outFormat);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
				fw.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Create r2h file successful! You can find it here:"+path);
		}
		else{
			System.out.println("Create r2h file need new file path and KeyID!");
		}
		return ;
	}
	//创建ID文件
	private static void createIDfile(String[] args)
	{
		// Needs the output path at args[1]; the ID file describes the local license manager,
		// including its host fingerprint, in the layout given by format.
		if(args.length > 1)
		{
			String path = args[1];
			Hasp hasp = new Hasp(0L);
			int status = -1; //0：OK   -1:Fail
			String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
					"<haspscope>" +
					"    <license_manager hostname=\"localhost\" />" +
					"</haspscope>";
			String format = "<haspformat root=\"location\">" +
					"    <license_manager>" +
					"        <attribute name=\"id\" />" +
					"        <attribute name=\"time\" />" +
					"        <element name=\"hostname\" />" +
					"        <element name=\"version\" />" +
					"        <element name=\"host_fingerprint\" />" +
					"     </license_manager>" +
					"</haspformat>";
			String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
			status = hasp.getLastError();
			if(status != 0){
				System.out.println("Export id file Failed! Error code:" + License.getErrorMessage(status));
				return;
			}
			else
			{
				//检查hasp服务返回的信息是否有效
				if(info.indexOf("SL-AdminMode") < 0)
				{
					System.out.println("hasp service error,please restart hasp service!");
					return;
				}
			}

			StringReader sr = new StringReader(info);
			InputSource is = new InputSource(sr);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;

			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
			}

			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			OutputFormat outFormat = new OutputFormat(doc);
			outFormat.setEncoding("UTF-8");

			FileWriter fw = null;
			try{
				if(!path.endsWith(".id"))
					path += ".id";
				fw = new FileWriter(path);
				XMLSerializer serial = new XMLSerializer(fw,outFormat);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
				fw.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Create ID file successful! You can find it here:"+path);
		}
		else
		{
			System.out.println("Create ID file need new file path!");
		}
		return ;
	}

	//创建info文件
	private static void createinfofile(String[] args)
	{
		// Needs the output path at args[1]; it writes the local keys' properties listed in format
		// to an .xml file.
		if(args.length > 1)
		{
			String path = args[1];
			Hasp hasp = new Hasp(0L);
			int status = -1; //0：OK   -1:Fail
			String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
					"<haspscope>" +
					"    <license_manager hostname=\"localhost\" />" +
					"</haspscope>";
			String format = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><haspformat root=\"hasp_info\">" +
					"    <hasp>" +
					"        <element name=\"id\" /> " +
					"        <element name=\"type\" /> " +
					"        <element name=\"configuration\" /> " +
					"        <element name=\"clone_protected\" /> " +
					"        <element name=\"disabled\" /> " +
					"        <element name=\"version\" /> " +
					"        <element name=\"hw_version\" /> " +
					"        <element name=\"updatecounter\" /> " +
					"        <element name=\"production_date\" /> " +
					"        <element name=\"detachable\" /> " +
					"        <element name=\"attached\" /> " +
					"        <element name=\"recipient\" /> " +
					"        <element name=\"rehost\" /> " +
					"        <element name=\"key_model\" /> " +
					"        <element name=\"key_type\" /> " +
					"        <element name=\"form_factor\" /> " +
					"        <element name=\"response_time\" /> " +
					"    </hasp>" +
					"</haspformat>";
			String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
			status = hasp.getLastError();
			if(status != 0){
				System.out.println("Export info file Failed! Error code:" + License.getErrorMessage(status));
				return;
			}

			StringReader sr = new StringReader(info);
			InputSource is = new InputSource(sr);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;

			try {
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
			}

			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			OutputFormat outFormat = new OutputFormat(doc);
			outFormat.setEncoding("UTF-8");

			FileWriter fw = null;
			try{
				if(!path.endsWith(".xml"))
					path += ".xml";
				fw = new FileWriter(path);
				XMLSerializer serial = new XMLSerializer(fw,outFormat);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
				fw.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("Create info file successful! You can find it here:"+path);
		}
		else
		{
			System.out.println("Create info file need new file path!");
		}
		return ;
	}

	private static void updateC2VFile(String[] args,boolean isDebug)
	{
		// Expects exactly three args: switch, key id and output path; the scope targets that
		// single key.
		if(args.length == 3)
		{
			String keyid = args[1];
			String path = args[2];
			Hasp hasp = new Hasp(0L);
			int status = -1;       //0:OK  -1:Fail
			String scope = "<haspscope><hasp id=\""+keyid+"\" /></haspscope>";
			// The "updateinfo" format asks the service for the key's update data instead of a
			// field list.
			String format = "<haspformat format=\"updateinfo\"/>";
			String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
			status = hasp.getLastError();
			if(status != 0)
			{
				System.out.println("Export c2v file Failed! Error code:" + License.getErrorMessage(status));
				return;
			}
			StringReader sr = new StringReader(info);
			InputSource is = new InputSource(sr);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;

			try
			{
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				if(isDebug){
					e.printStackTrace();
				}
			} catch (IOException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
		
			OutputFormat outFormat = new OutputFormat(doc);
			outFormat.setEncoding("UTF-8");

			FileWriter fw = null;
			try{
				if(!path.endsWith(".c2v"))
					path += ".c2v";
				fw = new FileWriter(path);
				XMLSerializer serial = new XMLSerializer(fw,outFormat);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
				fw.close();
			}catch (IOException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
			System.out.println("Create UpdateC2V file successful! You can find it here:"+path);
		}
		else{
			System.out.println("Create UpdateC2V file need KeyID、new file path!");
		}
		return ;
	}
	
	/**
	 * Needs the output path at args[1]; the c2v content is the local host fingerprint, and the
	 * result messages come from the resource bundle.
	 */
	private static void createC2VFile(String[] args,boolean isDebug)
	{
		if(args.length > 1)
		{
			String path = args[1];
			Hasp hasp = new Hasp(0L);
			int status = -1;     //0:OK  -1:Fail
			String scope = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
					"<haspscope>" +
					"    <license_manager hostname=\"localhost\" />" +
					"</haspscope>";
			String format = "<haspformat format=\"host_fingerprint\"/>";
			String info = hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
			status = hasp.getLastError();
			if(status != 0)
			{
				System.out.println("Export c2v file Failed! Error code:" + License.getErrorMessage(status));
				return;
			}
			StringReader sr = new StringReader(info);
			InputSource is = new InputSource(sr);

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;

			try
			{
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
			Document doc = null;
			try {
				doc = builder.parse(is);
			} catch (SAXException e) {
				if(isDebug){
					e.printStackTrace();
				}
			} catch (IOException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
			
			OutputFormat outFormat = new OutputFormat(doc);
			outFormat.setEncoding("UTF-8");

			FileWriter fw = null;
			try{
				if(!path.endsWith(".c2v"))
					path += ".c2v";
				fw = new FileWriter(path);
				XMLSerializer serial = new XMLSerializer(fw,outFormat);
				serial.asDOMSerializer();
				serial.serialize(doc.getDocumentElement());
				fw.close();
			}catch (IOException e) {
				if(isDebug){
					e.printStackTrace();
				}
			}
			System.out.println(loadString("createc2vok")+path);
		}
		else{
			System.out.println(loadString("createc2vfail"));
		}
		return ;
	}
	
	
	/**
	 * Appends spaces until the byte length exceeds count. "Trail" (5 bytes) with count 8 grows to
	 * 9 bytes, while "[LicMode]" (9 bytes) is returned unchanged. Bytes use the default charset,
	 * so a multi-byte character counts more than once toward the width.
	 */
	private static String AddSpaceToString(String value,int count){
		while(value.getBytes().length <= count){
			value +=" ";
		}
		return value;
	}
	
	/**
	 * Returns Integer.MIN_VALUE instead of throwing when the text is not a valid int;
	 * Integer.parseInt also throws NumberFormatException for null, so null gives the same result.
	 */
	private static int parseInt(String value){
		int result = Integer.MIN_VALUE;
		try{
			result = Integer.parseInt(value);
		}
		catch(NumberFormatException ex){			
		}	
		return result;
	}
	
	/**
	 * Any failure, whether a missing bundle or a missing key, returns the key itself, so output
	 * stays readable without resources.
	 */
	private static String loadString(String key){		
		try{
			//ResourceBundle的读取是按照Default Locale的language和country来寻找资源文件的
			ResourceBundle bundle = ResourceBundle.getBundle("license_resources");
			return bundle.getString(key);
		}
		catch(Exception ex){
			return key;
		}
	}
	
	/**
	 * Sets the static License.g_debug before constructing License, then prints the raw connect
	 * code; a non-numeric id throws out of the handler, and a missing id prints nothing.
	 */
	private static void debug(String[] args){
		if(args.length > 1)
		{
			String feature = args[1];//功能ID
			int featureID = Integer.parseInt(feature);
			License.g_debug = true;
			License license = new License();
			int code = license.connect(featureID);
			System.out.println("Connect featureID: "+feature);
			System.out.println(code);
			System.out.println();
		}
		
	}
	
	/**
	 * Same as debug, but connects through connectLic.
	 */
	private static void debugLic(String[] args){
		if(args.length > 1)
		{
			String feature = args[1];//功能ID
			int featureID = Integer.parseInt(feature);
			License.g_debug = true;
			License license = new License();
			int code = license.connectLic(featureID);
			System.out.println("Connect featureID: "+feature);
			System.out.println(code);
			System.out.println();
		}
	}
	
	/**
	 * The license file path is set statically before the License is constructed, so the new
	 * instance reads that file.
	 */
	private static void specifyDebug(String[] args){
		if(args.length > 1){
			String filePath = args[1]; 
			//指定license文件
			License.setSpecifyLicenseFilePath(filePath);
			License.g_debug = true;
			//usage: 初始化
			License license = new License();
			//usage: 获取所有功能ID
			List<Integer> featureList = license.getAllFeatureID();
			//usage: 对每一项功能做项目授权
			for(int i=0;i<featureList.size();i++){
				// Debug output stays on only for the first feature; later connects run with
				// g_debug off.
				if(i>0){
					License.g_debug = false;
				}
				int result = license.connect(featureList.get(i));
				//获取产品名称
				String product = ProductType.getNameByValue(ProductType.class, featureList.get(i));
				System.out.println("Connect featureName: "+product+" result is "+result);
			}
		}
		else{
			System.out.println("args.length="+args.length+", Verify feature need specifyfile!");
		}
	}
	
	/**
	 * Writes a report named after the local host. The file is host.report in the working directory
	 * when no path is given. With exactly one parameter it is that path, or host.report inside it
	 * when the parameter names a directory.
	 */
	private static void reportTrailInfo(String[] args,boolean isDebug){
		File file = null;
		String hostName = "";
		try {
			// If the host name cannot be resolved it stays "", giving a file named ".report".
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			if(isDebug){
				e.printStackTrace();
			}
		}
		if(args.length == 2){
			file = new File(args[1]);
			if(file.isDirectory()){
				file = new File(args[1]+"/"+hostName+".report");
			}
		}
		else{
			file= new File(hostName+".report");
		}
		
		try{
			//判断文件是否存在，不存在则新建
			if(!file.exists()){
				file.createNewFile();
			}
			
			//然后写入文件
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
			String context = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<admin_response>\r\n<license_manager>\r\n<version>15.0.1.36539</version>\r\n<servername>";
			outputStreamWriter.write(context);
			//计算机名称
			outputStreamWriter.write(hostName);
			//以下为固定的服务信息
			context="</servername>\r\n<vmtext></vmtext>\r\n<has_ipv4>1</has_ipv4>\r\n<has_ipv6>1</has_ipv6>\r\n<serverruntime>0 days 0 hours 0 minutes</serverruntime>\r\n<uptime>45351</uptime>\r\n<templatedirs>csv</templatedirs>\r\n<templatedirs>en</templatedirs>\r\n<templatedirs>sample</templatedirs>\r\n<logincount>0</logincount>\r\n<loginpeak>10</loginpeak>\r\n<sessioncount>0</sessioncount>\r\n<sessionpeak>0</sessionpeak>\r\n<loginrequestcount>779</loginrequestcount>\r\n<localrequestcount>2</localrequestcount>\r\n<remoterequestcount>11617</remoterequestcount>\r\n<requestcount>11619</requestcount>\r\n<readcount>23867458</readcount>\r\n<writecount>555305124</writecount>\r\n<keyerrors>0</keyerrors>\r\n<transporterrors>4</transporterrors>\r\n<clientthreads>1</clientthreads>\r\n<peakclientthreads>5</peakclientthreads>\r\n</license_manager>\r\n<admin_status>\r\n<code>0</code>\r\n<text>SNTL_ADMIN_STATUS_OK</text>\r\n</admin_status>\r\n<products>";
			outputStreamWriter.write(context);
			
			//write product infomation
			String sample ="<haspscope>"
		          +"   <product id=\"%1$d\"/>"
		          +"</haspscope>";
			String format = "<haspformat><product>"
		            +"    <element name=\"id\"/>"
		            +"</product></haspformat>";
			Hasp hasp = new Hasp(0L);
			// The probe loop below depends on this login having been made.
			hasp.login("VENDOR_CODE_PLACEHOLDER");
			
			//检查许可是否存在
			int first =0;
			// Probes product ids 65400 through 65419 and writes each one whose getInfo succeeds,
			// separated by commas; hits at 65401 and 65405 give "65401,65405".
			for(int i=65400;i<65420;i++)
			{
				String scope = String.format(sample,i);
				hasp.getInfo(scope, format, "VENDOR_CODE_PLACEHOLDER");
				int status = hasp.getLastError();
				if(status == 0)
				{
					if (first==0)
					{
						first=i;
					}
					if(i>first){
						outputStreamWriter.write(",");
					}
					outputStreamWriter.write(String.valueOf(i));
				}
			}
			outputStreamWriter.write("</products>\r\n</admin_response>");
			outputStreamWriter.flush();
			outputStreamWriter.close();
			fileOutputStream.close();
			
			System.out.println("Create Report file successful! You can find it here: "+file.getAbsoluteFile());
		}
		catch (UnsatisfiedLinkError ex){
			try{
				if(!file.exists()){
					file.createNewFile();
				}
				//然后写入文件
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
				String context = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<admin_response>\r\n<servername>";				
				outputStreamWriter.write(context);
				outputStreamWriter.write(hostName);
				outputStreamWriter.write("</servername>\r\n</admin_response>");

				outputStreamWriter.flush();
				outputStreamWriter.close();
				fileOutputStream.close();
				System.out.println("Create Report file successful. You can find it here: "+file.getAbsoluteFile());
			}
			catch(Exception exe){
				if(isDebug){
					exe.printStackTrace();
				}
			}
			if(isDebug){
				ex.printStackTrace();
			}
		}
		catch(Exception ex){
			if(isDebug){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Debug stays on for every id; each id gets a fresh License that is disposed before the next
	 * one, and every result code is printed, including failures.
	 */
	private static void debugAll(String[] args){
		License.g_debug = true;
		int[] featureIDs = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,
				501,502,503,504,505,506,507,508,509,510,511,512,513,1000,1001,1002,1003,1004,1005,1006,1007,1008,1009,1010};
		for(int i=0;i<featureIDs.length;i++)
		{
			License license = new License();			
			int result = license.connect(featureIDs[i]);
			license.dispose();
			System.out.println("Connect featureID: "+featureIDs[i]+" result is "+result);
		}
			
	}	

	/**
	 * Pairs the MAC strings with the numeric list by index, so the numeric list must be at least
	 * as long; each number prints as upper-case hex, e.g. 6699 becomes "1A2B".
	 */
	private static void cardid(String[] args){
		List<String> maclist = License.getMacList();
		List<Long> macNumlist = License.getMACNumList();
		System.out.println(String.format("%s\t%s\t%s",AddSpaceToString("[ID]", 4), AddSpaceToString("[MAC]", 20), AddSpaceToString("[CardID]", Segment3Length)));
		for(int i=0;i<maclist.size();i++){
			System.out.println(String.format("%s\t%s\t%s",AddSpaceToString(String.valueOf(i),4),AddSpaceToString(maclist.get(i),20),AddSpaceToString(Long.toHexString(macNumlist.get(i)).toUpperCase(),Segment3Length)));
		}
	}
}
