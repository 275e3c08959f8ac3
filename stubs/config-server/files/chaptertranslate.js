// translates the page paragraph by paragraph
(function(lang){document.querySelectorAll('p').forEach(function(p,i){p.setAttribute('data-translate-index',i);p.setAttribute('data-translate-to',lang);});})
