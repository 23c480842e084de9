-- subway.db (shipped as assets/db/subway_01): stations, their timetables and real-time ids.
-- Station's columns are in the order IConstant and CommonFunction.getStationData read, then the
-- route-search station code (DBAdapter.selectRouteStnCd). Rows of a line follow the line's order.
CREATE TABLE Station(StationName TEXT, StationLine TEXT, StationLocal TEXT, StationURL TEXT,
  PreStation TEXT, NextStation TEXT, Forward TEXT, Backward TEXT, ForwardSchedule TEXT,
  BackwardSchedule TEXT, StationExit TEXT, RouteStnCd TEXT);
INSERT INTO Station VALUES
('역삼','2호선','1000','','선릉','강남','내선순환','외선순환','','','1:역삼세무서, 강남세무서
2:역삼초등학교
3:GS타워
4:국기원','0221'),
('강남','2호선','1000','','역삼','교대','내선순환','외선순환','','','1:강남대로, 서초동
2:서초구청 방면
10:강남역사거리
11:강남대로, 역삼동','0222'),
('교대','2호선','1000','','강남','서초','내선순환','외선순환','','','1:서울교육대학교
9:서초법조타운
14:서울중앙지방법원','0223'),
('서초','2호선','1000','','교대','방배','내선순환','외선순환','','','1:서초역 사거리
4:대법원','0224'),
('대림','2호선','1000','','구로디지털단지','신도림','내선순환','외선순환','','','1:대림동
2:대림중앙시장','0233'),
('신도림','2호선','1000','','대림,도림천','문래','내선순환','외선순환','','','1:신도림동
2:디큐브시티','0234'),
('고속터미널','3호선','1000','','교대','잠원','대화','오금','','','1:반포동
4:서울고속버스터미널
8:신세계백화점','0339'),
('교대','3호선','1000','','남부터미널(예술의전당)','고속터미널','대화','오금','','','1:서울교육대학교
9:서초법조타운','0340'),
('남부터미널(예술의전당)','3호선','1000','','양재','교대','대화','오금','','','5:서울남부터미널
6:예술의전당','0341'),
('양재','3호선','1000','','매봉','남부터미널(예술의전당)','대화','오금','','','1:서초구청
7:양재역 사거리','0342'),
('강남','신분당선','1000','','양재','신논현','신사','광교','','','4:강남대로
5:역삼동','D07'),
('양재','신분당선','1000','','양재시민의숲','강남','신사','광교','','','10:양재동
12:서초구청','D08'),
('범내골','1호선','7000','','범일','서면','노포','다대포해수욕장','','','1:범내골시장
2:부산진시장','118'),
('서면','1호선','7000','','범내골','부전','노포','다대포해수욕장','','','1:서면 교차로
7:롯데백화점','119'),
('부전','1호선','7000','','서면','양정','노포','다대포해수욕장','','','1:부전시장
5:부전역','120'),
('부암','2호선','7000','','서면','가야','장산','양산','','','1:부암동
2:동평초등학교','218'),
('서면','2호선','7000','','전포','부암','장산','양산','','','3:서면 교차로
11:롯데호텔','219'),
('전포','2호선','7000','','국제금융센터.부산은행','서면','장산','양산','','','1:전포카페거리
6:부산진구청','220');

-- Timetables. For each station, line and way (F Forward, B Backward): the minutes its first train
-- comes after 05:30, and a destination written into every third entry ('(x)' is a one-letter code
-- of CommonFunction.NameCode, '(x-n)' carries a train number). Trains run until 24:30 every 5
-- minutes on weekdays, 7 on Saturdays and 8 on holidays.
CREATE TEMP TABLE svc(StationName TEXT, StationLine TEXT, dir TEXT, off INT, mark TEXT);
INSERT INTO svc VALUES
('역삼','2호선','F',0,'(성)'),('역삼','2호선','B',4,'(림)'),
('강남','2호선','F',2,'(성)'),('강남','2호선','B',2,'(림)'),
('교대','2호선','F',4,'(성)'),('교대','2호선','B',0,'(림)'),
('서초','2호선','F',1,'(성)'),('서초','2호선','B',3,'(림)'),
('대림','2호선','F',3,'(성)'),('대림','2호선','B',1,'(림)'),
('신도림','2호선','F',0,'(성)'),('신도림','2호선','B',2,'(림)'),
('고속터미널','3호선','F',0,'(구)'),('고속터미널','3호선','B',3,'(수서)'),
('교대','3호선','F',2,'(구)'),('교대','3호선','B',1,'(수서)'),
('남부터미널(예술의전당)','3호선','F',4,'(구)'),('남부터미널(예술의전당)','3호선','B',0,'(수서)'),
('양재','3호선','F',1,'(구)'),('양재','3호선','B',4,'(수서)'),
('강남','신분당선','F',0,''),('강남','신분당선','B',2,'(정자-4101)'),
('양재','신분당선','F',2,''),('양재','신분당선','B',0,'(정자-4101)'),
('범내골','1호선','F',0,''),('범내골','1호선','B',3,'(신평)'),
('서면','1호선','F',2,''),('서면','1호선','B',1,'(신평)'),
('부전','1호선','F',4,''),('부전','1호선','B',0,'(신평)'),
('부암','2호선','F',0,''),('부암','2호선','B',3,'(호포)'),
('서면','2호선','F',2,''),('서면','2호선','B',1,'(호포)'),
('전포','2호선','F',3,''),('전포','2호선','B',0,'(호포)');
CREATE TEMP TABLE day(ord INT, tag TEXT, hw INT);
INSERT INTO day VALUES (1,'<평일>',5),(2,'<토요일>',7),(3,'<공휴일>',8);
CREATE TEMP TABLE ent AS
WITH RECURSIVE k(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM k WHERE n < 300)
SELECT s.StationName, s.StationLine, s.dir, d.ord, 330 + s.off + k.n * d.hw AS m,
  printf('%02d:%02d', (330 + s.off + k.n * d.hw) / 60, (330 + s.off + k.n * d.hw) % 60)
    || CASE WHEN k.n % 3 = 2 THEN s.mark ELSE '' END AS e
FROM svc s, day d, k WHERE 330 + s.off + k.n * d.hw <= 1470;
-- one line an hour, each entry followed by a comma
CREATE TEMP TABLE hr AS
SELECT StationName, StationLine, dir, ord, m / 60 AS h, group_concat(e || ',', '') AS line
FROM (SELECT * FROM ent ORDER BY m) GROUP BY StationName, StationLine, dir, ord, m / 60;
CREATE TEMP TABLE blk AS
SELECT StationName, StationLine, dir, ord,
  (SELECT tag FROM day WHERE day.ord = x.ord) || char(10) || group_concat(line, char(10)) || '/>' AS b
FROM (SELECT * FROM hr ORDER BY h) x GROUP BY StationName, StationLine, dir, ord;
UPDATE Station SET
  ForwardSchedule = (SELECT group_concat(b, char(10)) FROM (SELECT b FROM blk WHERE blk.StationName = Station.StationName
    AND blk.StationLine = Station.StationLine AND blk.dir = 'F' ORDER BY ord)),
  BackwardSchedule = (SELECT group_concat(b, char(10)) FROM (SELECT b FROM blk WHERE blk.StationName = Station.StationName
    AND blk.StationLine = Station.StationLine AND blk.dir = 'B' ORDER BY ord));

-- Real-time arrival ids: subwayId, the station's name as the arrival service spells it, statnId.
CREATE TABLE realtimeStation(subwayId TEXT, StationName TEXT, statnId TEXT, StationLine TEXT);
INSERT INTO realtimeStation VALUES
('1002','역삼','1002000221','2호선'),('1002','강남','1002000222','2호선'),
('1002','교대','1002000223','2호선'),('1002','서초','1002000224','2호선'),
('1002','신도림','1002000234','2호선'),
('1003','고속터미널','1003000339','3호선'),('1003','교대','1003000340','3호선'),
('1003','양재','1003000342','3호선'),
('1077','강남','1077006810','신분당선'),('1077','양재','1077006811','신분당선');
