<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0">
	<channel>
		<title>Pavilion News</title>
		<link>http://www.newsfeed.example/</link>
		<description>News and events from the national pavilion at the world exhibition</description>
		<language>en</language>
		<item>
			<title>Summer opening hours</title>
			<pubDate>Mon, 20 Jul 2015 09:00:00 +0200</pubDate>
			<description><![CDATA[<p>From 20 July the pavilion is open every day from 10:00 to 23:00.</p><p>Last admission is thirty minutes before closing.</p>]]></description>
			<enclosure url="http://www.newsfeed.example/images/news1.png" type="image/png" length="607"/>
		</item>
		<item>
			<title>Evening concert on the terrace</title>
			<pubDate>Fri, 10 Jul 2015 18:30:00 +0200</pubDate>
			<description><![CDATA[<p>A string quartet plays on the roof terrace on Saturday at 21:00.</p><p>Entry is free for all visitors; see the <a href="http://www.newsfeed.example/events.html">events page</a> for the programme.</p>]]></description>
		</item>
		<item>
			<title>Regional cooking show</title>
			<pubDate>Thu, 25 Jun 2015 12:00:00 +0200</pubDate>
			<description><![CDATA[<p>Chefs from three regions cook traditional dishes live in the pavilion kitchen, every Thursday at noon.</p>]]></description>
			<enclosure url="http://www.newsfeed.example/images/news2.png" type="image/png" length="609"/>
		</item>
		<item>
			<title>New photo exhibit opens</title>
			<pubDate>Mon, 08 Jun 2015 10:00:00 +0200</pubDate>
			<description><![CDATA[<p>Fifty photographs of coastal towns are now on show on the second floor.</p>]]></description>
			<enclosure url="http://www.newsfeed.example/images/news3.png" type="image/png" length="609"/>
		</item>
		<item>
			<title>School visits</title>
			<pubDate>Wed, 20 May 2015 08:30:00 +0200</pubDate>
			<description><![CDATA[<p>Schools can book guided tours on weekday mornings.</p><p>Each tour lasts one hour and is suited to pupils aged eight and over.</p>]]></description>
		</item>
		<item>
			<title>Craft workshop week</title>
			<pubDate>Tue, 12 May 2015 11:00:00 +0200</pubDate>
			<description><![CDATA[<p>Glass and ceramics makers show their work and answer questions in the courtyard all week.</p>]]></description>
			<enclosure url="http://www.newsfeed.example/images/news4.png" type="image/png" length="609"/>
		</item>
		<item>
			<title>The pavilion opens its doors</title>
			<pubDate>Fri, 01 May 2015 10:00:00 +0200</pubDate>
			<description><![CDATA[<p>The pavilion welcomes its first visitors on the opening day of the exhibition.</p>]]></description>
		</item>
	</channel>
</rss>
