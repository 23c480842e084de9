package com.alnolin.subway.common;

import android.content.Context;
import android.database.Cursor;

import com.alnolin.subway.IConstant;
import com.alnolin.subway.ui.RouteData;
import com.alnolin.subway.ui.RouteDataSummary;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Route search through the route service (IConstant.ROUTE_URL). It runs on a worker thread and
 * returns the codes the screens' handlers read: 0 found, 1 departure unknown, 2 arrival unknown,
 * 3 same station, 4 no route in the answer, 5 cancelled, 6 empty input, 99999 exception.
 *
 * The service takes both station codes, searchType (1 least time, 2 fewest transfers) and
 * depDateTime (yyyyMMddHHmmss), and answers
 * {@code <result><route durTm= crdFare= cshFare=><path lineNm= dptStnNm= arrStnNm= direction=
 * stopCnt= door= dptTm= arrTm= trnfrDoor= trnfrDurTm=/>...</route></result>}, one path a ride.
 */
public class RouteSearch {

	/**
	 * Looks both names up in subway.db: each name's first non-empty code goes to codes[0] and
	 * codes[1] when codes is given. Returns 1 or 2 for an unknown name, 3 for one station, else 0.
	 */
	public static int getStnCd(Context ctx, String strDptNm, String strArrNm, String[] codes) {
		String strDptCd = "";
		String strArrCd = "";
		if (DBAdapter.open()) {
			strDptCd = firstCode(DBAdapter.selectRouteStnCd(strDptNm));
			strArrCd = firstCode(DBAdapter.selectRouteStnCd(strArrNm));
		}
		DBAdapter.close();

		if (codes != null) {
			codes[0] = strDptCd;
			codes[1] = strArrCd;
		}
		if (strDptCd.isEmpty()) return 1;
		if (strArrCd.isEmpty()) return 2;
		if (strDptCd.compareTo(strArrCd) == 0) return 3;
		return 0;
	}

	private static String firstCode(Cursor c) {
		String strCd = "";
		while (c.moveToNext()) {
			strCd = c.getString(0) == null ? "" : c.getString(0);
			if (!strCd.isEmpty()) break;
		}
		c.close();
		return strCd;
	}

	/**
	 * Searches from strDptNm to strArrNm, least time when bMinTime, else fewest transfers, leaving
	 * at depDateTime (now when empty). Fills route and summary and records the pair among the
	 * recent routes of strCID.
	 */
	public static int SearchPath(Context ctx, String strDptNm, String strArrNm, String strCID,
			String depDateTime, boolean bMinTime, ArrayList<RouteData> route, RouteDataSummary summary) {
		if (strDptNm == null || strArrNm == null || strDptNm.trim().isEmpty() || strArrNm.trim().isEmpty())
			return 6;
		strDptNm = strDptNm.trim();
		strArrNm = strArrNm.trim();
		try {
			String[] codes = new String[2];
			int nRet = getStnCd(ctx, strDptNm, strArrNm, codes);
			if (nRet != 0) return nRet;

			if (depDateTime == null || depDateTime.isEmpty())
				depDateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(new Date());
			String strURL = IConstant.ROUTE_URL + "?dptStnCd=" + codes[0] + "&arrStnCd=" + codes[1]
					+ "&searchType=" + (bMinTime ? 1 : 2) + "&depDateTime=" + depDateTime;

			String strXML;
			try {
				strXML = new GetRouteTask().execute(strURL, "UTF-8").get();
			} catch (InterruptedException e) {
				return 5;
			}
			if (Thread.interrupted()) return 5;
			if (strXML == null || strXML.trim().isEmpty()) return 4;

			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(strXML)));
			NodeList routes = doc.getElementsByTagName("route");
			NodeList paths = doc.getElementsByTagName("path");
			if (routes.getLength() == 0 || paths.getLength() == 0) return 4;

			route.clear();
			StringBuilder strRoute = new StringBuilder(strDptNm);
			for (int i = 0; i < paths.getLength(); i++) {
				Element e = (Element) paths.item(i);
				RouteData data = new RouteData();
				data.setLineNm(e.getAttribute("lineNm"));
				data.setDptStnNm(e.getAttribute("dptStnNm"));
				data.setArrStnNm(e.getAttribute("arrStnNm"));
				data.setDirection(e.getAttribute("direction"));
				data.setStopCnt(e.getAttribute("stopCnt"));
				data.setDoor(e.getAttribute("door"));
				data.setDptTm(e.getAttribute("dptTm"));
				data.setArrTm(e.getAttribute("arrTm"));
				data.setTrnfrDoor(e.getAttribute("trnfrDoor"));
				data.setTrnfrDurTm(e.getAttribute("trnfrDurTm"));
				route.add(data);
				strRoute.append(" - ").append(data.getArrStnNm());
			}

			Element r = (Element) routes.item(0);
			summary.setDispDurTm(r.getAttribute("durTm") + "분");
			summary.setDispCrdFare(r.getAttribute("crdFare"));
			summary.setDispCshFare(r.getAttribute("cshFare"));
			summary.setMinTm(bMinTime);
			summary.setDispRoute(strRoute.toString());

			LocalDBAdapter.open(ctx);
			LocalDBAdapter.insertPathItem(strDptNm, strArrNm, strCID);
			LocalDBAdapter.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 99999;
		}
	}
}
