/*
 * Finds subway routes between two named stations over a graph built from PathFinderIniter rows,
 * either by least total time or by fewest transfers, and reports them through Android Log and
 * Toast messages. getMinTime and getMinTransfer each rebuild the graph with getStations, resolve
 * names with checkInputStn, label vertices from the departure with DijkstraAlgorithm, then trace
 * one tight path with FindRoute and fill the caller's list with the vertices on it. Subway runs
 * both searches in one call through Choose2, DijkstraAlgorithm2 and FindRoute2, which read names
 * from the station list that only Subway fills. The methods share the graph, route and
 * stationCount fields, so a search must follow a graph build, and FindRoute only gives a result
 * after a Dijkstra pass has set the labels it compares.
 */
package com.alnolin.subway.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Stack;

/**
 * State lives in instance fields that every public search rebuilds, so two searches running on one
 * instance at the same time would overwrite each other's graph and labels.
 */
public class PathFinder {
    final public int MAX_STATION = 15;
    /**
     * Log tag used by every Log call in this class.
     */
    static final String TAG = "PATHFINDER";
    /**
     * Set only by the constructor and passed to each Toast.makeText call that reports errors and
     * routes.
     */
    Context ctx = null;

    /**
     * Plays two roles: as an entry of graph, id is scratch, time and transfer are the search label
     * and next is the adjacency list; as an entry inside next, id is the neighbour's graph index,
     * time is the travel cost and transfer is 1 for a link between two entries sharing a name and
     * 0 otherwise.
     */
    public class StnVertex {
        int id;
        String stnNm;
        int time;
        int transfer;
        ArrayList<StnVertex> next = null;

        StnVertex() {
            id = 0;
            stnNm = "";
            time = 0;
            transfer = 0;
            next = new ArrayList<StnVertex>();
        }

        /**
         * A null n gets a fresh empty list so next is never null; a non-null list is kept as given
         * and so stays shared with the caller.
         */
        StnVertex(int i, String nm, int t, int tr, ArrayList<StnVertex> n) {
            id = i;
            stnNm = nm;
            time = t;
            transfer = tr;
            if (n == null) {
                next = new ArrayList<StnVertex>();
            } else {
                next = n;
            }
        }
    };

    /**
     * Indexed by row id minus one; each vertex carries its name, its current search label and its
     * edges.
     */
    ArrayList<StnVertex> graph;
    /**
     * Settled flags for the Dijkstra passes: -1 means unsettled and 0 means settled; getStations
     * fills it with 0 and each pass resets the first stationCount entries to -1.
     */
    ArrayList<Integer> route;
    /**
     * Number of leading graph indices the searches look at; indices at or above it are never
     * chosen by Choose, reset by DijkstraAlgorithm or matched by checkInputStn.
     */
    int stationCount;

    public PathFinder(Context context) {
        ctx = context;
    }

    /**
     * Picks the unsettled vertex below stationCount with the smallest label, by time then
     * transfers when beTime and by transfers then time otherwise. The bests start at 99999 and
     * 9999, the same values DijkstraAlgorithm gives unreached vertices, so an unreached vertex is
     * never picked and -1 comes back once only unreached vertices, or none, are left unsettled.
     */
    int Choose(boolean beTime) {
        int miniTime = 99999;
        int transfer = 9999;
        int selected = -1;

        if (beTime) {
            for (int i = 0; i < stationCount; i++) {
                if ((route.get(i) < 0)) {
                    StnVertex p = graph.get(i);
                    if (p.time < miniTime) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    } else if (p.time == miniTime && p.transfer < transfer) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    }
                }
            }
        } else {
            // Transfer mode mirrors this with transfers first: labels of 2 transfers/40 then 1
            // transfer/90 select the second despite its longer time.
            for (int i = 0; i < stationCount; i++) {
                if (route.get(i) < 0) {
                    StnVertex p = graph.get(i);
                    if (p.transfer < transfer) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    } else if (p.transfer == transfer && p.time < miniTime) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    }
                }
            }
        }

        return selected;
    }

    /**
     * Labels every vertex below stationCount with its best (time, transfer) pair from startIdx,
     * compared time first when beTime and transfer first otherwise, writing the labels into the
     * graph vertices themselves. It also sets to zero the cost of edges linking entries that share
     * the departure's name, and that change stays in graph until getStations builds a new one.
     */
    void DijkstraAlgorithm(int startIdx, boolean beTime) {
        StnVertex v, w;
        int next;

        // Reset: route -1 marks unsettled, 99999 and 9999 mark unreached, and id -1 clears the
        // scratch id that getMinTime and getMinTransfer write back for the vertices they return.
        for (int i = 0; i < stationCount; i++) {
            route.set(i, -1);
            v = graph.get(i);
            v.id = -1;
            v.time = 99999;
            v.transfer = 9999;
        }
        v = graph.get(startIdx);
        // Runs once because of the break at its end; it seeds the departure's neighbours before
        // the main rounds.
        while (v != null) {
            for (int i = 0; i < v.next.size(); i++) {
                w = v.next.get(i);
                // A neighbour with the departure's own name is another platform of the same
                // station, so it starts at 0 time and 0 transfers and changing lines at the origin
                // costs nothing; other neighbours start at the edge's cost.
                if (graph.get(startIdx).stnNm.compareTo(graph.get(w.id).stnNm) == 0) {
                    graph.get(w.id).time = graph.get(w.id).transfer = 0;
                } else {
                    graph.get(w.id).time = w.time;
                    graph.get(w.id).transfer = w.transfer;
                }
            }

            // For every vertex sharing the departure's name, edges to same-named vertices become
            // 0/0, so FindRoute's tight-edge test accepts the free moves seeded above; these are
            // the edge objects held in next, changed in place.
            for (int i = 0; i < stationCount; i++) {
                if (graph.get(startIdx).stnNm.compareTo(graph.get(i).stnNm) == 0) {
                    for (int j = 0; j < graph.get(i).next.size(); j++) {
                        w = graph.get(i).next.get(j);
                        if (graph.get(i).stnNm.compareTo(graph.get(w.id).stnNm) == 0) {
                            w.time = w.transfer = 0;
                        }
                    }
                }
            }
            // The start is settled with a 0/0 label, so Choose never returns it.
            route.set(startIdx, 0);
            v.time = 0;
            v.transfer = 0;
            break;
        }

        // Each round settles the best unsettled vertex and relaxes its edges. When Choose returns
        // -1, route.set(-1, 0) throws and the empty catch ends the rounds, leaving the remaining
        // labels as they are.
        try {
            for (int i = 0; i < stationCount - 2; i++) {
                int insertStationId = Choose(beTime);

                if (insertStationId >= stationCount) {
                    Log.e(TAG, "인덱스 오류" + insertStationId);
                    Toast.makeText(ctx, "인덱스 오류" + insertStationId, Toast.LENGTH_SHORT).show();
                }
                route.set(insertStationId, 0);

                v = graph.get(insertStationId);
                next = 0;
                // k is the neighbour's graph vertex, which holds the label; w is only the edge
                // entry with the cost.
                while (next < v.next.size()) {
                    w = v.next.get(next);
                    StnVertex k = graph.get(w.id);
                    // A label is replaced when the path through v is faster, or equally fast with
                    // fewer transfers: v at 10/1 and an edge of 3/0 give 13/1, which beats 13/2
                    // but not 12/0. Both fields are copied together so a label's time and
                    // transfers come from one path.
                    if (beTime) {
                        if ((v.time + w.time) < k.time) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        } else if (((v.time + w.time) == k.time) && ((v.transfer + w.transfer) < k.transfer)) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        }
                    } else {
                        // Transfer mode puts transfers first and lets time break ties: v at 10/1
                        // with a transfer edge of 4/1 gives 14/2, which beats a label of 9/3.
                        if ((v.transfer + w.transfer) < k.transfer) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        } else if (((v.transfer + w.transfer) == k.transfer) && ((v.time + w.time) < k.time)) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        }
                    }
                    next++;
                }
            } // for i
        } catch (Exception e) {
        }
    } // end Dijkstra Algorithm

    /**
     * Depth-first walk from index to finalStationId over tight edges only, where the neighbour's
     * time and transfer both equal this vertex's plus the edge's, never stepping back onto a vertex
     * already on path. Needs the labels from a prior
     * DijkstraAlgorithm run. Every visited index is pushed, and a caller pops it when that branch
     * fails, so on success path holds the route with finalStationId on top.
     */
    boolean FindRoute(Stack<Integer> path, int index, int finalStationId, boolean beTime) {
        // The target's label is read once; its time and transfer bound the pruning below and
        // appear in the log line for each neighbour.
        StnVertex k = graph.get(finalStationId);
        int time = k.time;
        int transfer = k.transfer;

        // Pushed before the arrival test so the arrival itself ends up on top of path.
        path.push(index);

        if (index == finalStationId)
            return true;

        StnVertex p = graph.get(index);
        int i = 0;
        StnVertex w = null;
        // Neighbours are tried in next order, so the first tight branch that reaches the target is
        // kept, not necessarily the one with fewest stations.
        while (i < p.next.size()) {
            w = p.next.get(i);
            k = graph.get(w.id);

            Log.i(TAG, "현재역 : " + p.stnNm +
                    " 소요시간 : " + p.time + "(" + time + ")" +
                    " 횐승횟수 : " + p.transfer + "(" + transfer + ")");

            if (!path.contains(w.id)
                    && ((p.time + w.time) == k.time) && ((p.transfer + w.transfer) == k.transfer)) {
                // Labels never drop along tight edges, so once this vertex's own time (or
                // transfers, in transfer mode) exceeds the target's, no tight branch from here can
                // reach it and the whole vertex is given up, not only this edge.
                if (beTime) {
                    if (time < p.time) {
                        Log.e(TAG, "탐색중지 현재역 : " + p.stnNm + " 최단시간 초과");
                        return false;
                    }
                } else {
                    if (transfer < p.transfer) {
                        Log.e(TAG, "탐색중지 현재역 : " + p.stnNm + " 최소환승횟수 초과");
                        return false;
                    }
                }

                // On failure the neighbour's push is popped here, so path always equals the
                // current branch.
                if (FindRoute(path, w.id, finalStationId, beTime))
                    return true;
                else // This node is not a suitable one.
                    path.pop();
            }

            i++;
        }
        return false;
    }

    ArrayList<String> station;

    /**
     * Builds graph and route for region code cd and returns false, after a Toast, when cd matches
     * none of the five codes. station is left as it was, so DijkstraAlgorithm2 would read names
     * from a list this method does not fill.
     */
    boolean getStations(String cd) {
        PathFinderIniter.InitData[] rows;
        graph = new ArrayList<StnVertex>();
        route = new ArrayList<Integer>();

        // Each region code selects its region's block of getData. Subway repeats the same mapping,
        // so change both together.
        if (cd.compareTo("1000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.SUDOGWON];
        } else if (cd.compareTo("7000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.BUSAN];
        } else if (cd.compareTo("5000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.GWANGJU];
        } else if (cd.compareTo("4000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.DAEGU];
        } else if (cd.compareTo("3000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.DAEJEON];
        } else {
            Log.e(TAG, "지역코드 오류");
            Toast.makeText(ctx, "지역 오류", Toast.LENGTH_SHORT).show();
            return false;
        }

        stationCount = 0;

        // One empty vertex per row; ids and nextIds are 1-based and used minus one as indices, so
        // each must lie between 1 and rows.length or get throws IndexOutOfBoundsException.
        for (int i = 0; i < rows.length; i++) {
            graph.add(new StnVertex());
            route.add(0);
        }

        // Each row adds an edge in both directions, so the graph is undirected and a vertex's next
        // can hold several entries.
        for (int i = 0; i < rows.length; i++) {
            int time_ = rows[i].time;
            String stnNm_ = rows[i].stnNm;
            String nextStnNm_ = rows[i].nextStnNm;
            int src = rows[i].id - 1;
            int dest = rows[i].nextId - 1;

            StnVertex next = new StnVertex();
            next.id = dest;
            next.stnNm = nextStnNm_;
            next.time = time_;

            // A row joining two equal names is a transfer link between lines and counts one
            // transfer; a row joining different names is a ride and counts none.
            if (stnNm_.compareTo(nextStnNm_) == 0) {
                next.transfer = 1;
            } else {
                next.transfer = 0;
            }

            StnVertex vs = graph.get(src);
            // Each row naming an index rewrites that vertex's name, so the last such row decides
            // it.
            vs.stnNm = stnNm_;
            vs.next.add(next);

            StnVertex ne = new StnVertex();
            ne.id = src;
            ne.stnNm = stnNm_;
            ne.time = time_;

            if (stnNm_.compareTo(nextStnNm_) == 0) {
                ne.transfer = 1;
            } else {
                ne.transfer = 0;
                // Only ride rows set stationCount and each overwrites it, so the value comes from
                // the last ride row in order: a final ride row with nextId 120 gives 120 whatever
                // larger indices earlier rows used.
                stationCount = dest + 1;
            }

            StnVertex ve = graph.get(dest);
            ve.stnNm = nextStnNm_;
            ve.next.add(ne);
        }

        return true;
    }

    /**
     * Returns the lowest index below stationCount whose name equals arrival exactly, or -1; for a
     * name shared by several platforms that is only one of them, and the callers widen the arrival
     * side after labelling.
     */
    int checkInputStn(String arrival) {
        Log.e(TAG, "입력값 체크 : 역명 => " + arrival);
        for (int i = 0; i < stationCount; i++) {
            if (graph.get(i).stnNm.compareTo(arrival) == 0)
                return i;
        }

        return -1;
    }


    /**
     * Finds the fastest route from departure to arrival in region cd, fills list with the graph
     * vertices along it in travel order and reports it by Log and Toast. Returns false on an
     * unknown region, an unknown name or when both names resolve to one index; list is cleared
     * first in every case.
     */
    public boolean getMinTime(String departure, String arrival, String cd, ArrayList<StnVertex> list) {
        Integer departureStnId = -1;
        Integer arrivalStnId = -1;
        String path = "";
        int count = 0;

        list.clear();

        Stack<Integer> foundPath = new Stack<Integer>();
        Stack<Integer> orderedPath = new Stack<Integer>();

        boolean result = getStations(cd);

        // These checks return before any search, so the block below runs only with two valid,
        // distinct indices.
        if (result == true) {
            departureStnId = checkInputStn(departure);
            arrivalStnId = checkInputStn(arrival);

            if (departureStnId < 0) {
                Log.e(TAG, "출발역 오류");
                return false;
            } else if (arrivalStnId < 0) {
                Log.e(TAG, "도착역 오류");
                return false;
            } else if (departureStnId.intValue() == arrivalStnId.intValue()) {
                Log.e(TAG, "출/도착역 동일하여 오류");
                return false;
            }
        }

        if (result == true) {
            Log.i(TAG, "찾고자 하는 구간 : " +
                    graph.get(departureStnId).stnNm + " -> " +
                    graph.get(arrivalStnId).stnNm);
            Toast.makeText(ctx,
                    "찾고자 하는 구간 : " +
                            graph.get(departureStnId).stnNm + " -> " +
                            graph.get(arrivalStnId).stnNm, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "* 최단시간 경로 :");

            DijkstraAlgorithm(departureStnId, true);

            StnVertex v = graph.get(arrivalStnId);
            int time = v.time;

            // Any vertex with the arrival's name is an acceptable end, so the target becomes the
            // one with the least time; the test is strict, so ties keep the lowest index from
            // checkInputStn. Example: platforms 40 at time 25 and 88 at time 22 make 88 the
            // target.
            for (int i = 0; i < stationCount; i++) {
                if (graph.get(arrivalStnId).stnNm.compareTo(graph.get(i).stnNm) == 0) {
                    StnVertex w = graph.get(i);
                    if (w.time < time) {
                        time = w.time;
                        arrivalStnId = i;
                    }
                }
            }

            // When no tight path is found, foundPath is left holding only departureStnId, so list
            // receives that single vertex.
            FindRoute(foundPath, departureStnId, arrivalStnId, true);

            // FindRoute leaves the arrival on top, so moving the entries into orderedPath lets the
            // loop below read from departure to arrival.
            while (!foundPath.empty()) {
                orderedPath.push(foundPath.pop());
            }

            String strbuf;
            int selected = -1;
            StnVertex p = null;

            while (!orderedPath.isEmpty()) {
                Integer i = orderedPath.pop();
                p = graph.get(i);
                // DijkstraAlgorithm set id to -1, so the index is written back before the vertex
                // goes to list; list holds the graph's own objects, whose labels the next search
                // on this instance resets.
                p.id = i;
                strbuf = p.stnNm;

                // 리스트 추가
                list.add(p);

                // Consecutive vertices with one name are the same station on another line: the
                // transfer marker is added unless it is the departure, and count is lowered so it
                // counts stations, not vertices. Example: A, B, B, C gives "A -> B", the marker,
                // then " -> C", with count 3 and count - 1 = 2.
                if (selected != -1) {
                    if (graph.get(selected).stnNm.compareTo(strbuf) == 0) {
                        if (strbuf.compareTo(graph.get(departureStnId).stnNm) != 0) {
                            Log.i(TAG, "(환승)");
                            path += "(환승)";
                        }
                        count--;
                    } else {
                        if (count != 0)
                            path += " -> " + strbuf;
                        else
                            path += strbuf;

                        Log.i(TAG, strbuf);
                    }
                } else {
                    path += strbuf;
                }

                count++;
                selected = i;
            } // while

            // time / 60 and time % 60 split the arrival's time label, e.g. 135 gives 2 and 15; the
            // transfer label is printed as is.
            Log.i(TAG, "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                    "시간 " + (graph.get(arrivalStnId).time % 60) +
                    "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
            );

            Toast.makeText(ctx, "최단시간 경로 : " +
                            "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                            "시간 " + (graph.get(arrivalStnId).time % 60) +
                            "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
                    , Toast.LENGTH_SHORT).show();

            Toast.makeText(ctx, path, Toast.LENGTH_LONG).show();

            Log.i(TAG, path);
            return true;
        }

        return false;
    }

    /**
     * Same flow and return rules as getMinTime, with DijkstraAlgorithm and FindRoute in transfer
     * mode, so the route has the fewest transfers and, among those, the least time.
     */
    public boolean getMinTransfer(String departure, String arrival, String cd, ArrayList<StnVertex> list) {
        Integer departureStnId = -1;
        Integer arrivalStnId = -1;

        String path = "";
        int count = 0;

        list.clear();

        Stack<Integer> orderedPath = new Stack<Integer>();
        Stack<Integer> foundPath = new Stack<Integer>();

        boolean result = getStations(cd);

        if (result == true) {
            departureStnId = checkInputStn(departure);
            arrivalStnId = checkInputStn(arrival);

            if (departureStnId < 0) {
                Log.e(TAG, "출발역 오류");
                return false;
            } else if (arrivalStnId < 0) {
                Log.e(TAG, "도착역 오류");
                return false;
            } else if (departureStnId.intValue() == arrivalStnId.intValue()) {
                Log.e(TAG, "출/도착역 동일하여 오류");
                return false;
            }
        }

        if (result == true) {
            Log.i(TAG, "찾고자 하는 구간 : " +
                    graph.get(departureStnId).stnNm + " -> " +
                    graph.get(arrivalStnId).stnNm);
            Toast.makeText(ctx,
                    "찾고자 하는 구간 : " +
                            graph.get(departureStnId).stnNm + " -> " +
                            graph.get(arrivalStnId).stnNm, Toast.LENGTH_SHORT).show();

            Log.i(TAG, "* 최소환승 경로 :");

            DijkstraAlgorithm(departureStnId, false);

            // The arrival vertex is the one with the fewest transfers among vertices with the
            // arrival's name, the sooner one on a tie.
            StnVertex v = graph.get(arrivalStnId);
            int time = v.time;
            int transfer = v.transfer;

            for (int i = 0; i < stationCount; i++) {
                if (graph.get(arrivalStnId).stnNm.compareTo(graph.get(i).stnNm) == 0) {
                    StnVertex w = graph.get(i);
                    if (w.transfer < transfer || (w.transfer == transfer && w.time < time)) {
                        time = w.time;
                        transfer = w.transfer;
                        arrivalStnId = i;
                    }
                }
            }

            // As in getMinTime, a search that finds no tight path leaves only the departure in
            // foundPath and therefore in list.
            FindRoute(foundPath, departureStnId, arrivalStnId, false);

            while (!foundPath.empty()) {
                orderedPath.push(foundPath.pop());
            }

            String strbuf;
            int selected = -1;
            StnVertex p = null;

            // Same walk as in getMinTime: ids are written back, vertices go to list in travel
            // order and same-name neighbours collapse into one station with a transfer marker.
            while (!orderedPath.isEmpty()) {
                Integer i = orderedPath.pop();
                p = graph.get(i);
                p.id = i;
                strbuf = p.stnNm;

                // 리스트 추가
                list.add(p);

                if (selected != -1) {
                    if (graph.get(selected).stnNm.compareTo(strbuf) == 0) {
                        if (strbuf.compareTo(graph.get(departureStnId).stnNm) != 0) {
                            Log.i(TAG, "(환승)");
                            path += "(환승)";
                        }
                        count--;
                    } else {
                        if (count != 0)
                            path += " -> " + strbuf;
                        else
                            path += strbuf;

                        Log.i(TAG, strbuf);
                    }
                } else {
                    path += strbuf;
                }

                count++;
                selected = i;
            }

            // The figures come from the retargeted arrival's label, so they are the time and
            // transfers of the transfer-first search.
            Log.i(TAG, "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                    "시간 " + (graph.get(arrivalStnId).time % 60) +
                    "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
            );

            Toast.makeText(ctx, "최단시간 경로 : " +
                            "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                            "시간 " + (graph.get(arrivalStnId).time % 60) +
                            "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
                    , Toast.LENGTH_SHORT).show();

            Toast.makeText(ctx, path, Toast.LENGTH_LONG).show();

            Log.i(TAG, path);
            return true;
        }

        return false;
    }

    /**
     * Same selection as Choose over the same graph and route fields; DijkstraAlgorithm2 calls this
     * one.
     */
    int Choose2(boolean beTime)
    {
        int miniTime = 99999;
        int transfer = 9999;
        int selected = -1;

        if (beTime) {
            for (int i = 0; i < stationCount; i++) {
                if ((route.get(i) < 0)) {
                    StnVertex p = graph.get(i);
                    if (p.time < miniTime) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    } else if (p.time == miniTime && p.transfer < transfer) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    }
                }
            }
        } else {
            for (int i = 0; i < stationCount; i++) {
                if (route.get(i) < 0) {
                    StnVertex p = graph.get(i);
                    if (p.transfer < transfer) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    } else if (p.transfer == transfer && p.time < miniTime) {
                        miniTime = p.time;
                        transfer = p.transfer;
                        selected = i;
                    }
                }
            }
        }
        return selected;
    } // end int Choose2(boolean)


    /**
     * Same search as DijkstraAlgorithm, except that names are read from station instead of each
     * vertex's stnNm, so station must hold a name for every index below stationCount, which only
     * Subway provides. The zeroed same-name edges stay in graph, so Subway's second call finds
     * them already at 0.
     */
    void DijkstraAlgorithm2(int startIdx, boolean beTime) {
        StnVertex v, w;
        int next;

        for (int i = 0; i < stationCount; i++) {
            route.set(i, -1);
            v = graph.get(i);
            v.id = -1;
            v.time = 99999;
            v.transfer = 9999;
        }
        v = graph.get(startIdx);
        while (v != null) {
            for (int i = 0; i < v.next.size(); i++) {
                w = v.next.get(i);
                if (station.get(startIdx).compareTo(station.get(w.id)) == 0) {
                    graph.get(w.id).time = graph.get(w.id).transfer = 0;
                } else {
                    graph.get(w.id).time = w.time;
                    graph.get(w.id).transfer = w.transfer;
                }
            }

            for (int i = 0; i < stationCount; i++) {
                if (station.get(startIdx).compareTo(station.get(i)) == 0) {
                    for (int j = 0; j < graph.get(i).next.size(); j++) {
                        w = graph.get(i).next.get(j);
                        if (station.get(i).compareTo(station.get(w.id)) == 0) {
                            w.time = w.transfer = 0;
                        }
                    }
                }
            }
            route.set(startIdx, 0);
            v.time = 0;
            v.transfer = 0;
            break;
        }
        try {
            for (int i = 0; i < stationCount - 2; i++) {
                // As in DijkstraAlgorithm, a -1 from Choose2 makes route.set throw and the catch
                // below ends the rounds.
                int insertStationId = Choose2(beTime);
                if (insertStationId >= stationCount) {
                    Log.e(TAG, "인덱스 오류" + insertStationId);
                    Toast.makeText(ctx, "인덱스 오류" + insertStationId, Toast.LENGTH_SHORT).show();
                }
                route.set(insertStationId, 0);

                v = graph.get(insertStationId);
                next = 0;

                while (next < v.next.size()) {
                    w = v.next.get(next);
                    StnVertex k = graph.get(w.id);
                    if (beTime) {
                        if ((v.time + w.time) < k.time) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        } else if (((v.time + w.time) == k.time) && ((v.transfer + w.transfer) < k.transfer)) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        }
                    } else {
                        if ((v.transfer + w.transfer) < k.transfer) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        } else if (((v.transfer + w.transfer) == k.transfer) && ((v.time + w.time) < k.time)) {
                            k.time = v.time + w.time;
                            k.transfer = v.transfer + w.transfer;
                        }
                    }
                    next++;
                }
            } // for i
        } catch (Exception e) {
        }
    } // end Dijkstra Algorithm

    /**
     * Loads region cd, then finds and reports both the fastest and the fewest-transfer route
     * between two names over one graph; it returns without searching on an unknown region, an
     * unknown name or equal indices. Unlike getMinTime it fills station and hands no vertex list
     * back.
     */
    public void Subway(String departure, String arrival, String cd)
    {
        PathFinderIniter.InitData[] rows;

        Stack<Integer> foundPath = new Stack<Integer>();
        Stack<Integer> orderedPath = new Stack<Integer>();

        graph = new ArrayList<StnVertex>();
        station = new ArrayList<String>();
        route = new ArrayList<Integer>();

        if(cd.compareTo("1000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.SUDOGWON];
        }else if(cd.compareTo("7000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.BUSAN];
        }else if(cd.compareTo("5000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.GWANGJU];
        }else if(cd.compareTo("4000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.DAEGU];
        }else if(cd.compareTo("3000") == 0) {
            rows = (new PathFinderIniter()).getData()[PathFinderIniter.DAEJEON];
        }
        else{
            Log.e(TAG, "지역코드 오류");
            Toast.makeText(ctx, "지역 오류", Toast.LENGTH_SHORT).show();
            return;
        }

        stationCount = 0;

        // station gets one empty name per row so the set calls below can write any index up to
        // rows.length - 1.
        for (int i = 0; i < rows.length; i++) {
            graph.add(new StnVertex());
            station.add("");
            route.add(0);
        }

        for (int i = 0; i < rows.length; i++) {
            int time_ = rows[i].time;
            String stnNm_ = rows[i].stnNm;
            String nextStnNm_ = rows[i].nextStnNm;

            int src = rows[i].id - 1;
            int dest = rows[i].nextId - 1;

            StnVertex next = new StnVertex();
            next.id = dest;
            next.stnNm = nextStnNm_;
            next.time = time_;

            if(stnNm_.compareTo(nextStnNm_) == 0) {
                next.transfer = 1;
            }
            else {
                next.transfer = 0;
            }

            StnVertex vs = graph.get(src);
            vs.stnNm = stnNm_;
            vs.next.add(next);

            StnVertex ne = new StnVertex();
            ne.id = src;
            ne.stnNm = stnNm_;
            ne.time = time_;

            if(stnNm_.compareTo(nextStnNm_) == 0) {
                ne.transfer = 1;
            } else {
                ne.transfer = 0;
                stationCount = dest+1;
            }

            StnVertex ve = graph.get(dest);
            ve.stnNm = nextStnNm_;
            ve.next.add(ne);

            // 명칭을 ArrayList형으로 저장하는 부분
            // station.get(인덱스)식으로 이용하기 위해 저장한다.
            station.set(src, stnNm_);
            station.set(dest, nextStnNm_);
        } // for(int i=0; i < rows.length; i++)

        int departureStnId = -1;
        int arrivalStnId = -1;

        // Each inner loop either finds its name or returns, and equal indices also return, so
        // every loop body runs at most once; each id is the first index below stationCount with
        // that name.
        while (departureStnId == arrivalStnId) {
            while (departureStnId < 0) {
                Log.e(TAG, "출발역을 입력하세요... : 테스트 출발역 => " + departure);
                for (int i = 0; i < stationCount; i++) {
                    if (station.get(i).compareTo(departure) == 0) {
                        departureStnId = i;
                        break;
                    }
                }
                if (departureStnId < 0) {
                    Log.e(TAG, "출발역을 잘못 입력하셨습니다.");
                    return;
                }
            }

            while (arrivalStnId < 0) {
                Log.e(TAG, "출발역을 입력하세요... : 테스트 도착역 => " + arrival);
                for (int i = 0; i < stationCount; i++) {
                    if (station.get(i).compareTo(arrival) == 0) {
                        arrivalStnId = i;
                        break;
                    }
                }
                if (arrivalStnId < 0) {
                    Log.e(TAG, "도착역을 잘못 입력하셨습니다.");
                    return;
                }
            }

            if (departureStnId == arrivalStnId) {
                Log.e(TAG, "출발역과 도착역이 동일합니다.");
                return;
            }
        }

        Log.i(TAG, "찾고자 하는 구간 : " +
                station.get(departureStnId) + " -> " +
                station.get(arrivalStnId));
        Toast.makeText(ctx,
                "찾고자 하는 구간 : " +
                        station.get(departureStnId) + " -> " +
                        station.get(arrivalStnId), Toast.LENGTH_SHORT).show();
        Log.i(TAG, "* 최단시간 경로 :");

        DijkstraAlgorithm2(departureStnId, true);

        StnVertex v = graph.get(arrivalStnId);
        int time = v.time;

        // Same retarget as getMinTime: the fastest vertex with the arrival's name becomes the
        // target, ties keeping the first.
        for (int i = 0; i < stationCount; i++) {
            if (station.get(arrivalStnId).compareTo(station.get(i)) == 0) {
                StnVertex w = graph.get(i);
                if (w.time < time) {
                    time = w.time;
                    arrivalStnId = i;
                }
            }
        }

        // FindRoute2 skips the on-path check only at the departure; its recursion goes through
        // FindRoute, which applies the check from the second vertex on.
        FindRoute2(foundPath, departureStnId, arrivalStnId, true);

        while (!foundPath.empty()) {
            orderedPath.push(foundPath.pop());
        }

        String strbuf;
        String path = "";
        int selected = -1;
        int count = 0;

        while (!orderedPath.isEmpty()) {
            Integer i = orderedPath.pop();
            strbuf = station.get(i);

            if (selected != -1) {
                if (station.get(selected).compareTo(strbuf) == 0) {
                    if (strbuf.compareTo(station.get(departureStnId)) != 0){
                        Log.i(TAG, "(환승)");
                        path += "(환승)";
                    }
                    count--;
                } else {
                    if (count != 0)
                        path += " -> " + strbuf;
                    else
                        path += strbuf;

                    Log.i(TAG, strbuf);
                }
            } else {
                path += strbuf;
            }

            count++;
            selected = i;
        } // while

        Log.i(TAG, "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                "시간 " + (graph.get(arrivalStnId).time % 60) +
                "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
        );

        Toast.makeText(ctx, "최단시간 경로 : " +
                        "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                        "시간 " + (graph.get(arrivalStnId).time % 60) +
                        "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
                , Toast.LENGTH_SHORT).show();

        Toast.makeText(ctx, path, Toast.LENGTH_LONG).show();

        Log.i(TAG, path);


        // path, selected and count restart so the transfer route is reported on its own.
        path = "";
        selected = -1;
        count = 0;

        Log.i(TAG, "* 최소환승 경로 : ");
        // Labels are reset and recomputed in transfer mode; arrivalStnId keeps the platform chosen
        // for the fastest route as the starting point for the next scan.
        DijkstraAlgorithm2(departureStnId, false);

        v = graph.get(arrivalStnId);
        int transfer = v.transfer;

        // Unlike getMinTransfer, only a strictly lower transfer count moves the target and time
        // breaks no ties, so an equal count keeps the fastest-route platform.
        for (int i = 0; i < stationCount; i++) {
            if (station.get(arrivalStnId).compareTo(station.get(i)) == 0) {
                StnVertex w = graph.get(i);
                if (w.transfer < transfer) {
                    transfer = w.transfer;
                    arrivalStnId = i;
                }
            }
        }
        FindRoute2(foundPath, departureStnId, arrivalStnId, false);

        // The reversal loops empty foundPath and orderedPath, so both stacks can be reused for the
        // second route.
        while (!foundPath.empty()) {
            orderedPath.push(foundPath.pop());
        }

        while (!orderedPath.isEmpty()) {
            Integer i = orderedPath.pop();
            strbuf = station.get(i);

            if (selected != -1) {
                if (station.get(selected).compareTo(strbuf) == 0) {
                    if (strbuf.compareTo(station.get(departureStnId)) != 0){
                        Log.i(TAG, "(환승)");
                        path += "(환승)";
                    }
                    count--;
                } else {
                    if (count != 0)
                        path += " -> " + strbuf;
                    else
                        path += strbuf;

                    Log.i(TAG, strbuf);
                }
            } else {
                path += strbuf;
            }

            count++;
            selected = i;
        }
        // The figures are the arrival's labels from the transfer-first search just run.
        Log.i(TAG, "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                "시간 " + (graph.get(arrivalStnId).time % 60) +
                "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
        );

        Toast.makeText(ctx, "최소환승 경로 : " +
                        "\t-->" + (count - 1) + "개역 지남" + "\n\t-->" + (graph.get(arrivalStnId).time / 60) +
                        "시간 " + (graph.get(arrivalStnId).time % 60) +
                        "분 걸리고, " + graph.get(arrivalStnId).transfer + "번 환승합니다."
                , Toast.LENGTH_SHORT).show();

        Toast.makeText(ctx, path, Toast.LENGTH_LONG).show();

        Log.i(TAG, path);
    } // end Subway

    /**
     * Same tight-edge walk as FindRoute, without the check that a neighbour is not already on path
     * at this first level; deeper levels run in FindRoute, and the labels must come from the
     * DijkstraAlgorithm2 run just before.
     */
    boolean FindRoute2(Stack<Integer> path, int index, int finalStationId, boolean beTime) {
        StnVertex k = graph.get(finalStationId);
        int time = k.time;
        int transfer = k.transfer;

        path.push(index);

        if (index == finalStationId)
            return true;

        StnVertex p = graph.get(index);
        int i = 0;
        StnVertex w = null;
        while (i < p.next.size()) {
            w = p.next.get(i);
            k = graph.get(w.id);

            Log.i(TAG, "현재역 : " + p.stnNm + " 소요시간 : " + p.time + "(" + time + ") 횐승횟수 : " + p.transfer + "(" + transfer + ")");

            // Tight-edge test as in FindRoute: the neighbour's label must equal this vertex's
            // label plus the edge cost in both time and transfers.
            if (((p.time + w.time) == k.time) && ((p.transfer + w.transfer) == k.transfer)) {
                if (beTime) {
                    if (time < p.time) {
                        Log.e(TAG, "탐색중지 현재역 : " + p.stnNm + " 최단시간 초과");
                        return false;
                    }
                } else {
                    if (transfer < p.transfer) {
                        Log.e(TAG, "탐색중지 현재역 : " + p.stnNm + " 최소환승횟수 초과");
                        return false;
                    }
                }

                if (FindRoute(path, w.id, finalStationId, beTime))
                    return true;
                else
                    path.pop(); // This node is not a suitable one.
            }
            i++;
        }
        return false;
    }
} // PathFinder.java 종료
