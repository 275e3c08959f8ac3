// dims the page for night mode
(function(){var s=document.createElement('style');s.id='night_mode';s.textContent='html{filter:invert(90%) hue-rotate(180deg)!important}img,video{filter:invert(100%) hue-rotate(180deg)!important}';document.documentElement.appendChild(s);})();
