// media urls found in the page
(function(){var v=[];document.querySelectorAll('video,video source,audio').forEach(function(e){if(e.src)v.push(e.src);});return JSON.stringify(v);})();
